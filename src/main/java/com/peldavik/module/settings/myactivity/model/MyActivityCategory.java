/*
 * Builds activity categories from JSON by copying cate_id and cate_name into the BaseCategory
 * setters; a null object yields a category with both left unset.
 */
package com.peldavik.module.settings.myactivity.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class MyActivityCategory extends BaseCategory implements
		Serializable {

	
	private static final long serialVersionUID = -2020999211140604086L;

	/**
	 * Returns the same object as getObjectFromJson, typed as the base class.
	 */
	public static BaseCategory getCategoryFromJson(JSONObject object) {
		return getObjectFromJson(object);
	}
	
	public static MyActivityCategory getObjectFromJson(JSONObject jsObj) {
		MyActivityCategory category = new MyActivityCategory();
		if (jsObj != null) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}
		return category;
	}
	
	
}
