/*
 * Parses a response's "images" array into ImageNews items, following the same steps as
 * ImageNewsArticleList. It returns early without parsing when IsError is true. A parse exception
 * is logged and keeps whatever was added before it.
 */
package com.peldavik.module.imagenews.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNewsList extends ErrorResponse {
	private static final long serialVersionUID = -594055628838144417L;
	private static final String TAG = ImageNewsList.class
			.getSimpleName();

	public ArrayList<ImageNews> articles = new ArrayList<ImageNews>();

	/**
	 * 根据JSON数据获得大图新闻对象
	 */
	public static ImageNewsList getObjectFromJson(String jsonString) {

		ImageNewsList articleList = new ImageNewsList();
		if (articleList.IsError(jsonString)) {
			return articleList;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject response = jsonObject.optJSONObject("response");
			// A missing "response" or "images" key gives null here, and the resulting exception is
			// caught, leaving the list empty.
			JSONArray jsImages = response.optJSONArray("images");
			int imageSize = jsImages.length();
			for (int i = 0; i < imageSize; i++) {
				JSONObject jsImage = jsImages.getJSONObject(i);
				articleList.articles.add(ImageNews
						.getObjectFromJson(jsImage));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ImageNewsList failed");
		}
		return articleList;
	}
	
}
