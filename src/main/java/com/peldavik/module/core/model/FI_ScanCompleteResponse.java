/*
 * Parses a scan result that carries a store name and an optional store list, handing each list
 * element to FI_store. The response object is read only after IsError returns false. On an error
 * or a parse failure, the instance comes back with the fields set before the failure and a store
 * list that is never null.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FI_ScanCompleteResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921722321L;
	private static final String TAG = FI_ScanCompleteResponse.class
			.getSimpleName();

	/**
	 * 线下店铺名称
	 */
	private String entname;

	/**
	 * 所有线下店铺
	 */
	private ArrayList<FI_store> FI_stores;

	public String getEntname() {
		return entname;
	}

	public void setEntname(String entname) {
		this.entname = entname;
	}

	public ArrayList<FI_store> getFI_stores() {
		return FI_stores;
	}

	public FI_ScanCompleteResponse() {
		FI_stores = new ArrayList<FI_store>();
	}

	public static FI_ScanCompleteResponse getScanCompleteResponseFromJson(
			String json) {

		FI_ScanCompleteResponse response = new FI_ScanCompleteResponse();

		if (!response.IsError(json)) {
			try {
				JSONObject jsObj = new JSONObject(json);

				JSONObject responseJsonObj = jsObj.optJSONObject("response");
				response.setEntname(responseJsonObj.optString("entname"));
				// 返回的数据有这个字段才说明有数据
				if (responseJsonObj.has("list")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("list");

					int len = jsArray.length();

					for (int index = 0; index < len; index++) {
						JSONObject storeJson = jsArray.getJSONObject(index);
						response.FI_stores.add(FI_store
								.getObjectFromJson(storeJson));
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse ScanCompleteResponse failed");
			}
		}

		return response;
	}

}
