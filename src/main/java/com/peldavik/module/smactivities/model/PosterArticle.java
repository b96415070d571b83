/*
 * Holds one poster read from a JSON object; getObjectFromJson fills the four string fields from
 * the keys of the same names, and the getters expose them read-only.
 */
package com.peldavik.module.smactivities.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One poster of a grid ("images" of cb): its doc_id, title, cover and summary.
 */
public class PosterArticle implements Serializable {
	private static final long serialVersionUID = -2020999211140604331L;

	private String id;
	private String title;
	private String thumb;
	private String summary;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getSummary() {
		return summary;
	}

	public static PosterArticle getObjectFromJson(JSONObject jsObj) {
		PosterArticle article = new PosterArticle();
		// A null object leaves every field null; a key missing from a present object gives ""
		// through optString.
		if (jsObj != null) {
			article.id = jsObj.optString("id");
			article.title = jsObj.optString("title");
			article.thumb = jsObj.optString("thumb");
			article.summary = jsObj.optString("summary");
		}
		return article;
	}
}
