package com.peldavik.module.news.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One page of the focus-news pager ("focus" of ab); the tips, video and yxf focus news are alike.
 */
public class FocusNews implements Serializable {
	private static final long serialVersionUID = -2020999211140604302L;

	private String title;
	private String thumb;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public static FocusNews getObjectFromJson(JSONObject jsObj) {
		return fill(new FocusNews(), jsObj);
	}

	protected static <F extends FocusNews> F fill(F news, JSONObject jsObj) {
		FocusNews a = news;
		if (jsObj != null) {
			a.title = jsObj.optString("title");
			a.thumb = jsObj.optString("thumb");
			a.url = jsObj.optString("url");
		}
		return news;
	}
}
