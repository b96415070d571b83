/*
 * Parses a JSON response into SMActivitysArticle1 items taken from response.list, after the
 * inherited IsError check. Each array element is converted by
 * SMActivitysArticle1.getObjectFromJson. Any exception stops the loop and is only logged, so the
 * returned object holds whatever was parsed up to that point.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMActivitysArticle1List extends ErrorResponse {
	
	
	private static final long serialVersionUID = -594055628838143417L;
	private static final String TAG = SMActivitysArticle1List.class
			.getSimpleName();
	public ArrayList<SMActivitysArticle1> articles = new ArrayList<SMActivitysArticle1>();
	public static SMActivitysArticle1List getObjectFromJson(String json) {
		SMActivitysArticle1List articleList = new SMActivitysArticle1List();
		if (articleList.IsError(json)) {
			return articleList;
		}
		try {
			JSONObject joResp = new JSONObject(json);
			// This reads the list key, not images. A missing response or list leads to a caught
			// NullPointerException and an empty articles list.
			JSONArray jsArticleList = joResp.optJSONObject("response").optJSONArray("list");
			int articleSize = jsArticleList.length();
			for (int index = 0; index < articleSize; ++index) {
				JSONObject jsArticle = jsArticleList.getJSONObject(index);
				articleList.articles.add(SMActivitysArticle1.getObjectFromJson(jsArticle));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse SMActivitysArticle1List failed");
		} 
		return articleList;
	}
}
