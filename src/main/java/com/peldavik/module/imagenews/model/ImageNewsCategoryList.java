/*
 * Parses a categories response into a plain list of ImageNewsCategory. The ErrorResponse instance
 * serves only for the IsError check, so an error response reaches the caller as an empty list with
 * no message. A parse exception is logged and keeps the categories already added.
 */
package com.peldavik.module.imagenews.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNewsCategoryList extends ErrorResponse {

    private static final long serialVersionUID = -3020999211140604086L;

    private static final String TAG = ImageNewsCategoryList.class.getSimpleName();
    private ArrayList<ImageNewsCategory> categories;
    {
        categories = new ArrayList<ImageNewsCategory>();
    }

    public static ArrayList<ImageNewsCategory> getCategoriesFromJson(String jsonString) {

        ImageNewsCategoryList categoryList = new ImageNewsCategoryList();
        if (categoryList.IsError(jsonString) == false) {
            try {
                JSONObject jsObj = new JSONObject(jsonString);
                JSONObject response = jsObj.optJSONObject("response");
                // A missing "response" or "categories" key leads to a null access that the catch
                // absorbs, returning an empty list.
                JSONArray jsCategories = response.optJSONArray("categories");
                int categorySize = jsCategories.length();
                for (int i = 0; i < categorySize; i++) {
                    JSONObject jsCategory = jsCategories.getJSONObject(i);
                    categoryList.categories.add(ImageNewsCategory.getObjectFromJson(jsCategory));
                }
            } catch (Exception e) {

                LogUtil.e(TAG, "parse ImageNewsCategory failed");
            }
        }

        return categoryList.categories;
    }
}
