/*
 * Video focus-news type: getObjectFromJson gives the inherited fill a new VideoFocusNews and
 * returns its result.
 */
package com.peldavik.module.video.model;

import com.peldavik.module.news.model.FocusNews;

import org.json.JSONObject;

public class VideoFocusNews extends FocusNews {
	private static final long serialVersionUID = 1L;

	public static VideoFocusNews getObjectFromJson(JSONObject jsObj) {
		return fill(new VideoFocusNews(), jsObj);
	}
}
