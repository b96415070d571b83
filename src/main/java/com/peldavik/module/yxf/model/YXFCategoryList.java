/*
 * Parses a category response into YXFCategory objects, converting each element of
 * response.categories in order after the inherited IsError check. The wrapper object only carries
 * the list that callers receive, which is empty when IsError flags the response and partly filled
 * if parsing stops midway.
 */
package com.peldavik.module.yxf.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YXFCategoryList extends ErrorResponse{
	
	private static final long serialVersionUID = -3020909211140604086L;

	private static final String TAG = YXFCategoryList.class.getSimpleName();
	
	private ArrayList<YXFCategory> categories = new ArrayList<YXFCategory>();
	
	public static ArrayList<YXFCategory> getCategoriesFromJson(String json){
		YXFCategoryList categoryList = new YXFCategoryList();
		if(categoryList.IsError(json)){
			return categoryList.categories;
		}
		
		try {
			JSONObject jsRoot = new JSONObject(json);
			JSONObject responseJsonObj = jsRoot.optJSONObject("response");
			// A missing "response" or "categories" key makes the opt call return null, so the next
			// dereference throws and the catch leaves the list as it stands.
			JSONArray jsArray = responseJsonObj.optJSONArray("categories");
			int categorySize = jsArray.length();
			for (int index = 0; index < categorySize; index++) {
				categoryList.categories.add(YXFCategory.getObjectFromJson(jsArray.getJSONObject(index)));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse categories failed");
		}
		
		return categoryList.categories;
	}

}
