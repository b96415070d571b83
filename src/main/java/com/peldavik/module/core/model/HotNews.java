package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One hot-news line of the home data, shown in the home tab's marquee.
 */
public class HotNews implements Serializable {
	private static final long serialVersionUID = -2020999211140604196L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public static HotNews getObjectFromJson(JSONObject jsObj) {
		HotNews news = new HotNews();
		if (jsObj != null) {
			news.title = jsObj.optString("title");
			news.url = jsObj.optString("url");
		}
		return news;
	}
}
