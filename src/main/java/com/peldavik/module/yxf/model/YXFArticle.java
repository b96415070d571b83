/*
 * YXF article type: getObjectFromJson gives the inherited fill a new YXFArticle and returns its
 * result.
 */
package com.peldavik.module.yxf.model;

import com.peldavik.module.news.model.Article;

import org.json.JSONObject;

public class YXFArticle extends Article {
	private static final long serialVersionUID = 1L;

	public static YXFArticle getObjectFromJson(JSONObject jsObj) {
		return fill(new YXFArticle(), jsObj);
	}
}
