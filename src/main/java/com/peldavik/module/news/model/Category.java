/*
 * Builds a news category from a JSON object by copying its id, name and type into the base
 * category fields.
 */
package com.peldavik.module.news.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class Category extends BaseCategory implements Serializable {
    private static final long serialVersionUID = -2020999211140604086L;

    /**
     * Returns the same Category object as getObjectFromJson, typed as the base class.
     */
    public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
        // Delegates to getObjectFromJson; the object is a Category, and only the declared return
        // type is widened.
        return getObjectFromJson(jsObj);
    }

    public  static Category getObjectFromJson(JSONObject jsObj){
        Category cate = new Category();
        // A null object yields a Category with no fields set; missing keys are read as empty
        // strings through optString.
        if (null != jsObj) {
            cate.setCate_id(jsObj.optString("cate_id"));
            cate.setCate_name(jsObj.optString("cate_name"));
            cate.setCate_type(jsObj.optString("cate_type"));
        }
        return cate;
    }
}
