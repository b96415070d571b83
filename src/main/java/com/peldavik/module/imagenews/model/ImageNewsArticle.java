/*
 * Parses one picture set from JSON, keeping its id, title and cover thumb for ImageNewsAdapter
 * rows.
 */
package com.peldavik.module.imagenews.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture set of an image-news list ("images" of bb): its doc_id, title and cover.
 */
public class ImageNewsArticle implements Serializable {
	private static final long serialVersionUID = -2020999211140604311L;

	private String id;
	private String title;
	private String thumb;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	/**
	 * A null object yields an article with all three fields null; otherwise each key the object
	 * lacks becomes an empty string.
	 */
	public static ImageNewsArticle getObjectFromJson(JSONObject jsObj) {
		ImageNewsArticle article = new ImageNewsArticle();
		if (jsObj != null) {
			article.id = jsObj.optString("id");
			article.title = jsObj.optString("title");
			article.thumb = jsObj.optString("thumb");
		}
		return article;
	}
}
