/*
 * Parses a JSON response into PosterImage objects, using the same steps as the poster article
 * list. It reads the items under response.images and stores each result of
 * PosterImage.getObjectFromJson in the field named articles. Errors are logged and swallowed, so a
 * non-null object is always returned.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;
import com.peldavik.module.promotion.model.PosterImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterImageList extends ErrorResponse {
	
	
	private static final long serialVersionUID = -594055628838144417L;
	private static final String TAG = PosterImageList.class
			.getSimpleName();
	public ArrayList<PosterImage> articles = new ArrayList<PosterImage>();
	public static PosterImageList getObjectFromJson(String json) {
		PosterImageList imageList = new PosterImageList();
		if (imageList.IsError(json)) {
			return imageList;
		}
		try {
			JSONObject joResp = new JSONObject(json);
			// If response or images is absent, null is returned here and the caught exception ends
			// parsing. Any images already added are kept.
			JSONArray jsImageList = joResp.optJSONObject("response").optJSONArray("images");
			int imageSize = jsImageList.length();
			for (int index = 0; index < imageSize; ++index) {
				JSONObject jsImage = jsImageList.getJSONObject(index);
				imageList.articles.add(PosterImage.getObjectFromJson(jsImage));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ImageNewsList failed");
		} 
		return imageList;
	}
}
