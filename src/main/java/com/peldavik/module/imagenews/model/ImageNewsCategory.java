/*
 * Builds a category from a JSON object's cate_id and cate_name. optString returns an empty string
 * for a missing key, and a null object gives a category with neither setter called.
 */
package com.peldavik.module.imagenews.model;

import com.peldavik.module.core.model.BaseCategory;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageNewsCategory extends BaseCategory implements Serializable {

    private static final long serialVersionUID = -2020999211140604086L;

    /**
     * Returns the same object as getObjectFromJson, typed as BaseCategory.
     */
    public static BaseCategory getCategoryFromJson(JSONObject jsObj) {
        return getObjectFromJson(jsObj);
    }

    public static ImageNewsCategory getObjectFromJson(JSONObject jsObj) {
        ImageNewsCategory category = new ImageNewsCategory();

        if (jsObj != null) {
            category.setCate_id(jsObj.optString("cate_id"));
            category.setCate_name(jsObj.optString("cate_name"));
        }
        return category;
    }

}
