/*
 * Builds group-purchase categories from JSON by copying cate_id and cate_name into the
 * BaseCategory setters. getCategoryFromJson returns the same object typed as BaseCategory.
 */
package com.peldavik.module.settings.mygrouppurchase.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class MyGroupPurchaseCategory extends BaseCategory implements Serializable
{
	private static final long serialVersionUID = -2020999211140604086L;

	/**
	 * Delegates to getObjectFromJson, which returns the concrete subtype for callers that need
	 * it.
	 */
	public static BaseCategory getCategoryFromJson(JSONObject obj)
	{
		return getObjectFromJson(obj);
	}

	/**
	 * With null input the category comes back with no id or name set. An absent key sets an empty
	 * string through optString.
	 */
	public static MyGroupPurchaseCategory getObjectFromJson(JSONObject jsObj)
	{
		MyGroupPurchaseCategory category = new MyGroupPurchaseCategory();
		if (jsObj != null)
		{
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}
		return category;
	}
}
