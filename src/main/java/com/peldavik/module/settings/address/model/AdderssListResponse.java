/*
 * Parses a raw service reply into a list of ItemAddress entries and inherits error handling from
 * ErrorResponse. GetAddressListTask builds one of these from each POST result.
 */
package com.peldavik.module.settings.address.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdderssListResponse extends ErrorResponse {
	private static final long serialVersionUID = -594055628838243417L;
	private static final String TAG = AdderssListResponse.class.getSimpleName();

	public ArrayList<ItemAddress> list = new ArrayList<ItemAddress>();

	/**
	 * Always returns a response object. Its list stays empty when IsError flags the reply or when
	 * parsing throws.
	 */
	public static AdderssListResponse getObjectFromJson(String json) {
		AdderssListResponse result = new AdderssListResponse();

		if (!result.IsError(json)) {
			try {
				JSONObject jsObj = new JSONObject(json);
				// optJSONObject and optJSONArray return null when a key is missing, so the
				// exception that follows lands in the catch below. Entries added before the
				// failure stay in the list.
				JSONObject response = jsObj.optJSONObject("response");
				JSONArray jsArray = response.optJSONArray("list");

				int articleSize = jsArray.length();
				for (int i = 0; i < articleSize; i++) {
					result.list.add(ItemAddress.getObjectFromJson(jsArray
							.getJSONObject(i)));
				}
			} catch (Exception ex) {
				LogUtil.e(TAG, "parse AdderssListResponse failed");
			}
		}

		return result;
	}
}
