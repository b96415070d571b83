/*
 * Maps one JSON category object onto a VideoCategory by copying its cate_id and cate_name strings;
 * the BaseCategory-typed entry point only delegates to the typed parser.
 */
package com.peldavik.module.video.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoCategory extends BaseCategory implements Serializable {
	private static final long serialVersionUID = -2020999211140604086L;

	/**
	 * 根据json数据取得分类
	 * 
	 * @param jsObj
	 * @return
	 */
	public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
		return getObjectFromJson(jsObj);
	}

	public static VideoCategory getObjectFromJson(JSONObject jsObj) {
		VideoCategory category = new VideoCategory();
		// A null object yields a category with no fields set instead of an exception; absent keys
		// get optString's default.
		if (jsObj != null) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}

		return category;
	}
}
