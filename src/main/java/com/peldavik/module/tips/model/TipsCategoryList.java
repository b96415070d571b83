/*
 * Turns a JSON response into the tips categories listed in its "response" object's "categories"
 * array, reading each entry through TipsCategory. Only the list is returned, so the error state
 * that IsError examines stays inside this throwaway instance.
 */
package com.peldavik.module.tips.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsCategoryList extends ErrorResponse {
	private static final long serialVersionUID = -3020909211140604086L;
	
	private static final String TAG = TipsCategoryList.class.getSimpleName();

	private ArrayList<TipsCategory> categories = new ArrayList<TipsCategory>();

	public static ArrayList<TipsCategory> getCategoriesFromJson(String json) {
		TipsCategoryList result = new TipsCategoryList();
		if (result.IsError(json)) {
			return result.categories;
		} else {
			try {
				JSONArray jsArray;
				JSONObject responseJsonObj = new JSONObject(json).optJSONObject("response");
				jsArray = responseJsonObj.optJSONArray("categories");
				int size = jsArray.length();
				for (int i = 0; i < size; i++) {
					TipsCategory category = TipsCategory.getObjectFromJson(jsArray
							.getJSONObject(i));
					result.categories.add(category);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse categories failed");
			}
			return result.categories;
		}
	}

}
