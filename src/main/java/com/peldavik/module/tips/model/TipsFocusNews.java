/*
 * Tips focus-news type: getObjectFromJson gives the inherited fill a new TipsFocusNews and returns
 * its result.
 */
package com.peldavik.module.tips.model;

import com.peldavik.module.news.model.FocusNews;

import org.json.JSONObject;

public class TipsFocusNews extends FocusNews {
	private static final long serialVersionUID = 1L;

	public static TipsFocusNews getObjectFromJson(JSONObject jsObj) {
		return fill(new TipsFocusNews(), jsObj);
	}
}
