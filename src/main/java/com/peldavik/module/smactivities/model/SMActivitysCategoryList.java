/*
 * Turns a JSON response into a plain list of SMActivitysCategory, taken from response.categories.
 * The wrapper object serves only for the inherited IsError check and as the holder of the list.
 * Callers get the bare list, so any error message held by the wrapper is not passed on.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMActivitysCategoryList extends ErrorResponse {


    private static final long serialVersionUID = -3020999211140604086L;
    private static final String TAG = SMActivitysCategoryList.class.getSimpleName();
    private ArrayList<SMActivitysCategory> categories = new ArrayList<SMActivitysCategory>();

    /**
     * Never returns null. It returns an empty list when IsError flags the input or when response
     * or categories is missing. After a failure on a later element, it returns the categories
     * parsed before that element.
     */
    public static ArrayList<SMActivitysCategory> getCategoriesFromJson(String json) {
        SMActivitysCategoryList categoryList = new SMActivitysCategoryList();
        if (categoryList.IsError(json)) {
            return categoryList.categories;
        }
        try {
            JSONObject joResp = new JSONObject(json);
            JSONArray jsCategoryList = joResp.optJSONObject("response").optJSONArray("categories");

            int categorySize = jsCategoryList.length();

            for (int index = 0; index < categorySize; ++index) {
                JSONObject jsCategory = jsCategoryList.getJSONObject(index);
                // A null element would still produce a category with default fields.
                SMActivitysCategory category = SMActivitysCategory
                        .getObjectFromJson(jsCategory);
                categoryList.categories.add(category);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse SMActivitysCategory failed");
        }
        return categoryList.categories;
    }
}
