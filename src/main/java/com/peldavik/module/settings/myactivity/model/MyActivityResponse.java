/*
 * Parses the activity list response. If the inherited error check passes, it reads response.list
 * and turns each element into an ItemMyActivity appended to list. A parse failure is only logged,
 * and list keeps the items added before it.
 */
package com.peldavik.module.settings.myactivity.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivityResponse  extends ErrorResponse{
	private static final long serialVersionUID = -594055628838243417L;
	
	private static final String TAG = MyActivityResponse.class.getSimpleName();

	public ArrayList<ItemMyActivity> list = new ArrayList<ItemMyActivity>();
	
	public static MyActivityResponse getObjectFromJson(String json) {
		
		MyActivityResponse result = new MyActivityResponse();
		
		// IsError is given the raw JSON, and the body is parsed only when it reports no error; an
		// error response returns with list empty.
		boolean isError = result.IsError(json);
		
		if (!isError) {
			
			try {
				JSONObject jsObj = new JSONObject(json);
				
				// A missing response object or list array causes a NullPointerException here or
				// below, which the catch turns into a log line.
				jsObj = jsObj.optJSONObject("response");
				
				JSONArray jsArray = jsObj.optJSONArray("list");
				
				int articleSize = jsArray.length();

				for (int index = 0; index < articleSize; index++) {
					ItemMyActivity item = ItemMyActivity.getObjectFromJson(jsArray.getJSONObject(index));
					result.list.add(item);
				}// end for
			} catch (Exception e) {
				LogUtil.e(TAG, "parse MyActivityResponse failed");
			}
		}

		return  result;
	}
	
}
