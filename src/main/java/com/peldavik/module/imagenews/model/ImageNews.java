package com.peldavik.module.imagenews.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of a picture set ("images" of bc): its URL and summary.
 */
public class ImageNews implements Serializable {
	private static final long serialVersionUID = -2020999211140604312L;

	private String thumb;
	private String summary;

	public String getThumb() {
		return thumb;
	}

	public String getSummary() {
		return summary;
	}

	public static ImageNews getObjectFromJson(JSONObject jsObj) {
		ImageNews news = new ImageNews();
		if (jsObj != null) {
			news.thumb = jsObj.optString("thumb");
			news.summary = jsObj.optString("summary");
		}
		return news;
	}
}
