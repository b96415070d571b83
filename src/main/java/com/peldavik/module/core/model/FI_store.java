/*
 * Holds one store entry's name and code, created by the static factory from a JSON object. A null
 * object gives a store with both fields null, and a missing key gives an empty string.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FI_store implements Serializable {

	private static final long serialVersionUID = 2267258837941812311L;
	private static final String TAG = FI_store.class.getSimpleName();

	private String code;

	/**
	 * 名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public static FI_store getObjectFromJson(JSONObject json) {

		FI_store data = new FI_store();

		if (json != null) {
			try {
				data.setName(json.optString("name"));
				data.setCode(json.optString("code"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FI_stores failed");
			}
		}
		return data;
	}

}
