/*
 * Represents one category with id, name and type strings, parsed from a JSON object by a static
 * factory that BaseCategoryList calls for each array element. The constructor sets every field to
 * an empty string, so a null JSON object still gives a category whose getters return no nulls.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseCategory implements Serializable {

	private static final long serialVersionUID = -2020999211140604086L;

	public BaseCategory() {
		cate_id = "";
		cate_name = "";
		cate_type = "";
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	private String cate_id;

	private String cate_name;
	
	private String cate_type;


	public static BaseCategory getCategoryFromJson(JSONObject jsObj) {

		BaseCategory category = new BaseCategory();
		if (jsObj != null) {
			category.setCate_id(jsObj.optString("cate_id"));
			category.setCate_name(jsObj.optString("cate_name"));
			category.setCate_type(jsObj.optString("cate_type"));
		}

		return category;
	}

	@Override
	public String toString() {

		// The identity string is the class simple name plus the id, for example BaseCategory_12
		// for cate_id 12.
		return new StringBuilder(this.getClass().getSimpleName()).append("_")
				.append(cate_id).toString();
	}

	public String getCate_type() {
		return cate_type;
	}

	public void setCate_type(String cate_type) {
		this.cate_type = cate_type;
	}

}
