/*
 * Parses a JSON reply into promotion categories. It returns the plain list rather than this
 * wrapper.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionCategoryList extends ErrorResponse {
	private static final long serialVersionUID = -3020999211140604086L;
	private static final String TAG = PromotionCategoryList.class
			.getSimpleName();
	private ArrayList<PromotionCategory> categories = new ArrayList<PromotionCategory>();

	public PromotionCategoryList() {
		super();
	}

	public static ArrayList<PromotionCategory> getCategoriesFromJson(
			String json) {
		PromotionCategoryList categoryList = new PromotionCategoryList();
		// On an error reply the empty list is returned and the error details are dropped. Callers
		// can't tell an error from a reply with no categories.
		if (categoryList.IsError(json)) {
			return categoryList.categories;
		}
		// The method never returns null. A parse failure is logged and returns whatever categories
		// were read before it, possibly none.
		try {
			JSONObject jsObj = new JSONObject(json);
			JSONArray jsArray = jsObj.optJSONObject("response")
					.optJSONArray("categories");
			int categorySize = jsArray.length();
			for (int index = 0; index < categorySize; index++) {
				categoryList.categories.add(PromotionCategory
						.getObjectFromJson(jsArray.getJSONObject(index)));
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "parse PromotionCategory failed");
		}
		return categoryList.categories;
	}
}
