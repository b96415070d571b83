/*
 * Video article type: getObjectFromJson gives the inherited fill a new VideoArticle and returns
 * its result.
 */
package com.peldavik.module.video.model;

import com.peldavik.module.news.model.Article;

import org.json.JSONObject;

public class VideoArticle extends Article {
	private static final long serialVersionUID = 1L;

	public static VideoArticle getObjectFromJson(JSONObject jsObj) {
		return fill(new VideoArticle(), jsObj);
	}
}
