/*
 * Holds one news article parsed from JSON. getObjectFromJson delegates to fill, which is protected
 * and generic. A subclass can pass its own instance to fill and get it back typed as itself, with
 * the nine shared fields filled in.
 */
package com.peldavik.module.news.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One article of a news list ("articles" of ab); the tips, video and yxf articles have the same
 * fields.
 */
public class Article implements Serializable {
	private static final long serialVersionUID = -2020999211140604301L;

	private String id;
	private String title;
	private String thumb;
	private String url;
	private String summary;
	private String date;
	private String type;
	private String longitude;
	private String latitude;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getSummary() {
		return summary;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public static Article getObjectFromJson(JSONObject jsObj) {
		return fill(new Article(), jsObj);
	}

	protected static <A extends Article> A fill(A article, JSONObject jsObj) {
		// The Article-typed reference is what allows writing this class's private fields when A is
		// a subclass, because a type variable alone gives no access to them.
		Article target = article;
		// With a null object every field stays null; keys the object lacks give empty strings, and
		// longitude and latitude stay text, not numbers.
		if (jsObj != null) {
			target.id = jsObj.optString("id");
			target.title = jsObj.optString("title");
			target.thumb = jsObj.optString("thumb");
			target.url = jsObj.optString("url");
			target.summary = jsObj.optString("summary");
			target.date = jsObj.optString("date");
			target.type = jsObj.optString("type");
			target.longitude = jsObj.optString("longitude");
			target.latitude = jsObj.optString("latitude");
		}
		return article;
	}
}
