/*
 * Builds a SMActivitysArticleList from a JSON reply string: after the inherited error check
 * passes, each element of the images array under response becomes an SMActivitysArticle added to
 * the public articles list.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMActivitysArticleList extends ErrorResponse {
	private static final String logTag = SMActivitysArticleList.class
			.getSimpleName();

	public ArrayList articles = new ArrayList();

	public static SMActivitysArticleList parseArticleList(String result) {
		SMActivitysArticleList list = new SMActivitysArticleList();
		if (list.IsError(result)) {
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// If response or images is absent this chain throws, and the catch leaves articles
			// empty; a bad element midway keeps the articles added before it.
			JSONArray jsonArray = jsonObject.optJSONObject("response")
					.optJSONArray("images");
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				list.articles.add(SMActivitysArticle.fromJson(jsonArray
						.getJSONObject(i)));
			}
		} catch (Exception e) {
			LogUtil.log(logTag, "parse SMActivitysArticle failed");
		}

		return list;
	}
}
