/*
 * Parses a category-list body into BaseCategory objects. It first uses the inherited IsError
 * envelope check, then reads the categories array inside the response object.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseCategoryList extends ErrorResponse {


	private static final long serialVersionUID = -3020999211140604086L;
	private static final String TAG = BaseCategoryList.class.getSimpleName();

	private ArrayList<BaseCategory> categories;

	public BaseCategoryList() {
		categories = new ArrayList<BaseCategory>();
	}

	public static ArrayList<BaseCategory> getCategoriesFromJson(String json) {

		BaseCategoryList categoryList = new BaseCategoryList();
		// For an error body the list stays empty. The error code and message are kept only on this
		// local instance, which is not returned.
		if (categoryList.IsError(json)) {

		} else {
			// A missing response object or categories array throws and is caught here. Entries
			// parsed before a failing element are still returned.
			try {
				JSONObject jsObj = new JSONObject(json);

				JSONArray jsArray = jsObj.optJSONObject("response").optJSONArray(
						"categories");

				int categorySize = jsArray.length();

				for (int index = 0; index < categorySize; index++) {
					categoryList.categories.add(BaseCategory
							.getCategoryFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse failed:" + BaseCategory.class.getSimpleName());
			}

		}

		return categoryList.categories;
	}

}
