/*
 * Turns a service response into a list of news categories. The static getCategoriesFromJson builds
 * a throwaway CategoryList to reach the inherited IsError check and to hold the list. It then
 * returns only the list, so callers get the categories but not the response object that ran the
 * check.
 */
package com.peldavik.module.news.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryList extends ErrorResponse {
    private static final long serialVersionUID = -3020999211140604086L;
    private static final String TAG = CategoryList.class.getSimpleName();
    private ArrayList<Category> categories = new ArrayList<Category>();

    public static ArrayList<Category> getCategoriesFromJson(String json) {
        CategoryList categorylist = new CategoryList();
        if (categorylist.IsError(json)){
            // On an error response the list comes back empty, so to the caller an error looks the
            // same as a response with no categories.
            return categorylist.categories;
        }

        try {
            JSONObject jsCategoryList = new JSONObject(json);
            JSONObject jsresponse = jsCategoryList.optJSONObject("response");
            // parse categories
            JSONArray jsArray = jsresponse.optJSONArray("categories");
            int size = jsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsObj = jsArray.getJSONObject(i);
                categorylist.categories.add(Category.getObjectFromJson(jsObj));
            }
        } catch (Exception e) {
            // A missing response object or categories array makes the length call throw, and the
            // exception is caught here; the list keeps any categories parsed before the failure.
            LogUtil.e(TAG, "parse categories failed");
        }
        return categorylist.categories;
    }

}
