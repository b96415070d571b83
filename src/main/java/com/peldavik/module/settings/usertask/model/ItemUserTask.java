/*
 * Holds one user task, with its title, score, link and completion state read from JSON, and turns
 * the state code into a display label.
 */
package com.peldavik.module.settings.usertask.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemUserTask implements Serializable {
	private static final long serialVersionUID = -2020999211143604096L;

	private static final String TAG = ItemUserTask.class.getSimpleName();

	public String title;

	public String score;

	public String url;

	/**
	 * The "0" default lasts only when no JSON is parsed. getObjectFromJson overwrites it, with ""
	 * if the key is missing.
	 */
	public String state = "0";// 1已完成 其他未完成

	public static ItemUserTask getObjectFromJson(JSONObject jsObj) {
		ItemUserTask item = new ItemUserTask();
		if (jsObj != null) {
			item.title = jsObj.optString("title");
			item.score = jsObj.optString("score");
			item.url = jsObj.optString("url");
			item.state = jsObj.optString("state");
		}

		return item;
	}

	@Override
	public String toString() {
		return "title:" + title;
	}

	/**
	 * Only the exact string "1" counts as completed. "1" gives 已完成, while "0", "" or "2" give 未完成.
	 */
	public String getState() {
		return state.equals("1") ? "已完成" : "未完成";
	}
}
