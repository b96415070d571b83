/*
 * Parses a JSON response into a list of PosterArticle objects. After the inherited error check,
 * each object under response.images is turned into a PosterArticle and appended to articles. A
 * parse failure is logged and not thrown, so the caller always gets a non-null object, possibly
 * empty or only partly filled.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterArticleList extends ErrorResponse {
	
	
	private static final long serialVersionUID = -594055628838143417L;
	private static final String TAG = PosterArticleList.class
			.getSimpleName();
	public ArrayList<PosterArticle> articles = new ArrayList<PosterArticle>();
	/**
	 * Returns at once with an empty list when IsError flags the input. Otherwise the items parsed
	 * before any failure stay in articles.
	 */
	public static PosterArticleList getObjectFromJson(String json) {
		PosterArticleList articleList = new PosterArticleList();
		if (articleList.IsError(json)) {
			return articleList;
		}
		try {
			JSONObject joResp = new JSONObject(json);
			// A missing response or images key makes the opt call return null. The
			// NullPointerException that follows is caught below, which leaves articles empty.
			JSONArray jsArticleList = joResp.optJSONObject("response").optJSONArray("images");
			int articleSize = jsArticleList.length();
			for (int index = 0; index < articleSize; ++index) {
				JSONObject jsArticle = jsArticleList.getJSONObject(index);
				articleList.articles.add(PosterArticle.getObjectFromJson(jsArticle));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse SMActivitysArticle failed");
		} 
		return articleList;
	}
}
