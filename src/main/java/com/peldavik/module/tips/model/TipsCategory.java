/*
 * Builds a tips category from a JSON object by copying cate_id and cate_name. Missing keys become
 * empty strings through optString, and a null object gives a category with neither field set.
 */
package com.peldavik.module.tips.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class TipsCategory extends BaseCategory implements Serializable {
	private static final long serialVersionUID = -2020999213140604086L;
	
	public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
		return getObjectFromJson(jsObj);
	}

	public static TipsCategory getObjectFromJson(JSONObject jsObj) {
		TipsCategory category = new TipsCategory();
		if (null != jsObj) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}
		return category;
	}
}
