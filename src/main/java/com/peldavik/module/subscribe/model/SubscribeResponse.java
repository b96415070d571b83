/*
 * Builds a list of ItemSubscribe from a JSON response string. Parsing runs only when the inherited
 * error check passes, so a failed or error response leaves the list empty.
 */
package com.peldavik.module.subscribe.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeResponse extends ErrorResponse{

	private static final long serialVersionUID = -594055628838243417L;
	private static final String TAG = SubscribeResponse.class.getSimpleName();
	/**
	 * Starts empty, so callers never get a null list, even when parsing is skipped or fails.
	 */
	public ArrayList<ItemSubscribe> list = new ArrayList<ItemSubscribe>();
	
	/**
	 * @param result json字符串
	 */
	public static SubscribeResponse getObjectFromJson(String result) {
		SubscribeResponse response = new SubscribeResponse();		
		if (!response.IsError(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// Expects {"response":{"list":[...]}}. If either key is missing, the opt call
				// returns null and the resulting exception is caught and logged. Items added
				// before a failure stay in the list.
				JSONArray jsArray = jsonObj.optJSONObject("response").optJSONArray("list");		
								
				final int itemSize = jsArray.length();
				for (int index = 0; index < itemSize; index++) {
					response.list.add(ItemSubscribe.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse " + TAG + " failed");
			}
		}
		return response;
	}

}
