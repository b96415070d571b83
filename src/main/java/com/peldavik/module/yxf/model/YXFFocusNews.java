/*
 * YXF focus-news type: getObjectFromJson gives the inherited fill a new YXFFocusNews and returns
 * its result.
 */
package com.peldavik.module.yxf.model;

import com.peldavik.module.news.model.FocusNews;

import org.json.JSONObject;

public class YXFFocusNews extends FocusNews {
	private static final long serialVersionUID = 1L;

	public static YXFFocusNews getObjectFromJson(JSONObject jsObj) {
		return fill(new YXFFocusNews(), jsObj);
	}
}
