/*
 * Turns a JSON reply into a list of PromotionArticle1 items, keeping the error state held by
 * ErrorResponse.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionArticle1List extends ErrorResponse {

	private static final long serialVersionUID = -594055628838143417L;
	private static final String TAG = PromotionArticle1List.class
			.getSimpleName();
	public ArrayList<PromotionArticle1> articles = new ArrayList<PromotionArticle1>();

	public PromotionArticle1List() {
		super();
	}

	public static PromotionArticle1List getObjectFromJson(String json) {
		PromotionArticle1List articleList = new PromotionArticle1List();
		// A reply that IsError flags returns an empty list with the error state set. A missing
		// "response" or "list" key throws inside the try. The throw is only logged, and any items
		// parsed before it stay in the list.
		if (!articleList.IsError(json)) {
			try {
				JSONArray jsArray = new JSONObject(json).optJSONObject(
						"response").optJSONArray("list");
				int articleSize = jsArray.length();
				for (int index = 0; index < articleSize; index++) {
					articleList.articles.add(PromotionArticle1
							.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse PromotionArticle1List failed");
			}
		}
		return articleList;
	}
}
