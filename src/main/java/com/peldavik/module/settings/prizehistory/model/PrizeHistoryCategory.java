/*
 * Builds a category holding an id and a name from a JSON object, using the setters that
 * BaseCategory provides.
 */
package com.peldavik.module.settings.prizehistory.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class PrizeHistoryCategory extends BaseCategory implements Serializable {
	private static final long serialVersionUID = -2020999211140604086L;

	/**
	 * Returns the same object as getObjectFromJson, typed as the base class.
	 */
	public static BaseCategory getCategoryFromJson(JSONObject object) {
		return getObjectFromJson(object);
	}

	public static PrizeHistoryCategory getObjectFromJson(JSONObject jsObj) {
		PrizeHistoryCategory category = new PrizeHistoryCategory();
		// A null object leaves the id and name unset, and a missing key sets them to "".
		if (jsObj != null) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}

		return category;
	}
}
