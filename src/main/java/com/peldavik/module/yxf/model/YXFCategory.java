/*
 * Maps one category JSON object onto the BaseCategory id and name; a null object yields an empty
 * category, and a missing key becomes an empty string through optString.
 */
package com.peldavik.module.yxf.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class YXFCategory extends BaseCategory implements Serializable{
	
	private static final long serialVersionUID = -2020999213140604086L;
	public static BaseCategory getCategoryFromJson(JSONObject object){
		return getObjectFromJson(object);
	}
	
	public static YXFCategory getObjectFromJson(JSONObject jsObj){
		YXFCategory category = new YXFCategory();
		if(jsObj!=null){
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
		}
		return category;
	}
	
}
