/*
 * Maps a JSON object with cate_id and cate_name keys onto a category. The same factory is offered
 * both with its own return type and as the base category type.
 */
package com.peldavik.module.settings.myorder.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class MyOrderCategory extends BaseCategory implements Serializable {
    private static final long serialVersionUID = -2020999211140604086L;

    /**
     * Returns the same result as getObjectFromJson, typed as the base class.
     */
    public static BaseCategory getCategoryFromJson(JSONObject object) {
        return getObjectFromJson(object);
    }

    public static MyOrderCategory getObjectFromJson(JSONObject jsObj) {
        MyOrderCategory category = new MyOrderCategory();
        // For a null object neither setter runs, and the category is returned as freshly
        // constructed.
        if (jsObj != null) {
            category.setCate_id(jsObj.optString("cate_id"));
            category.setCate_name(jsObj.optString("cate_name"));
        }
        return category;
    }

}
