/*
 * Tips article type: getObjectFromJson gives the inherited fill a new TipsArticle and returns its
 * result.
 */
package com.peldavik.module.tips.model;

import com.peldavik.module.news.model.Article;

import org.json.JSONObject;

public class TipsArticle extends Article {
	private static final long serialVersionUID = 1L;

	public static TipsArticle getObjectFromJson(JSONObject jsObj) {
		return fill(new TipsArticle(), jsObj);
	}
}
