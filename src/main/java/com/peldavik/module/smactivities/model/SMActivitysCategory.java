/*
 * Builds an SMActivitysCategory from a JSON object by copying its cate_id, cate_name and cate_type
 * strings into the inherited BaseCategory setters.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class SMActivitysCategory extends BaseCategory implements Serializable {

    private static final long serialVersionUID = -2020999211140604086L;

    public SMActivitysCategory() {
        super();
    }

    /**
     * Widens the return type to BaseCategory for callers that expect the base type, and delegates
     * all parsing to getObjectFromJson.
     */
    public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
        return getObjectFromJson(jsObj);
    }

    /**
     * A null object yields a category with only the constructor defaults. Keys that are absent
     * become empty strings, because optString falls back to an empty string.
     */
    public static SMActivitysCategory getObjectFromJson(JSONObject jsObj) {
        SMActivitysCategory category = new SMActivitysCategory();
        if (jsObj != null) {
            category.setCate_id(jsObj.optString("cate_id"));
            category.setCate_name(jsObj.optString("cate_name"));
            category.setCate_type(jsObj.optString("cate_type"));
        }
        return category;
    }

}
