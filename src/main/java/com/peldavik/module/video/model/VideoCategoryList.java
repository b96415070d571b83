/*
 * Turns a JSON reply into the list of categories found under response.categories, parsing each
 * entry with VideoCategory. The instance is only a holder for the list and for the inherited
 * IsError check. Callers receive the list itself, which is never null and is empty when the reply
 * is an error.
 */
package com.peldavik.module.video.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCategoryList extends ErrorResponse {
	private static final long serialVersionUID = -3020999211140604086L;
	private static final String TAG = VideoCategoryList.class.getSimpleName();

	private ArrayList<VideoCategory> categories;

	public VideoCategoryList() {
		categories = new ArrayList<VideoCategory>();
	}

	/**
	 * 根据json数据取得分类列表
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<VideoCategory> getCategoriesFromJson(String jsonStr) {

		VideoCategoryList list = new VideoCategoryList();
		if (list.IsError(jsonStr)) {
			return list.categories;
		}

		try {
			JSONObject responseObj = new JSONObject(jsonStr).optJSONObject("response");
			JSONArray jsArray = responseObj.optJSONArray("categories");
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				VideoCategory category = VideoCategory.getObjectFromJson(jsArray.getJSONObject(i));
				list.categories.add(category);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse categories failed");
		}

		return list.categories;
	}

}
