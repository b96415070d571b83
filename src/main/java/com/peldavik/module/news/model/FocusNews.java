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
		FocusNews target = news;
		if (jsObj != null) {
			target.title = jsObj.optString("title");
			target.thumb = jsObj.optString("thumb");
			target.url = jsObj.optString("url");
		}
		return news;
	}
}
