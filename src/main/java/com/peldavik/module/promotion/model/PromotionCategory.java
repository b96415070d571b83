/*
 * Builds a category from its JSON object, reading cate_id, cate_name and cate_type.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class PromotionCategory extends BaseCategory implements Serializable {

	private static final long serialVersionUID = -2020999211140604086L;

	/**
	 * Exposed as BaseCategory for generic callers; getObjectFromJson gives the concrete type.
	 */
	public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
		// Returns the same object as getObjectFromJson, typed as the base class.
		return getObjectFromJson(jsObj);
	}

	public static PromotionCategory getObjectFromJson(JSONObject jsObj) {
		PromotionCategory category = new PromotionCategory();
		// A null object gives a category with no fields set. A missing key gives "" through
		// optString.
		if (jsObj != null) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
			category.setCate_type(jsObj.optString("cate_type"));
		}
		return category;
	}
}
