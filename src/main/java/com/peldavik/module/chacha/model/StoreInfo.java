/*
 * Parses one store's details from the "response" object of a response string: type name, id, name,
 * address, city, status and coordinates, all kept as strings. When IsError flags the string,
 * nothing is parsed and every field stays empty.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

/**
 * 商店信息的解析
 */
public class StoreInfo extends ErrorResponse {
	private static final long serialVersionUID = 3183827849808501067L;
	private static final String TAG=StoreInfo.class.getSimpleName();
	private String store_type_name = "";
	private String store_id = "";
	private String store_name = "";
	private String store_address = "";
	private String store_city = "";
	private String store_status = "";
	/**
	 * Longitude and latitude are kept as the text optString gives, so a JSON number such as 116.4
	 * is stored as "116.4".
	 */
	private String store_longitude="";
	private String store_latitude="";
	
	/**
	 * Each field is read with optString, so an absent key leaves an empty string. If "response" is
	 * missing, the first read throws, the error is logged and the defaults are returned.
	 */
	public static StoreInfo getStoreInfoFromJson(String json) {
		StoreInfo storeInfo = new StoreInfo();
		if (!storeInfo.IsError(json)) {
			try {
				JSONObject jsObj = (new JSONObject(json));
				jsObj = jsObj.optJSONObject("response");
				storeInfo.setStore_type_name(jsObj.optString("store_type_name"));
				storeInfo.setStore_id(jsObj.optString("store_id"));
				storeInfo.setStore_name(jsObj.optString("store_name"));
				storeInfo.setStore_address(jsObj.optString("store_address"));
				storeInfo.setStore_city(jsObj.optString("store_city"));
				storeInfo.setStore_status(jsObj.optString("store_status"));
				storeInfo.setStore_longitude(jsObj.optString("store_longitude"));
				storeInfo.setStore_latitude(jsObj.optString("store_latitude"));
			} catch (Exception ex) {
				LogUtil.e(TAG, "parse StoreInfo failed");
			}
		}
		return storeInfo;
	}
	
	public String getStore_type_name() {
		return store_type_name;
	}

	public void setStore_type_name(String store_type_name) {
		this.store_type_name = store_type_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_city() {
		return store_city;
	}

	public void setStore_city(String store_city) {
		this.store_city = store_city;
	}

	public String getStore_status() {
		return store_status;
	}

	public void setStore_status(String store_status) {
		this.store_status = store_status;
	}

	public String getStore_longitude() {
		return store_longitude;
	}

	public void setStore_longitude(String store_longitude) {
		this.store_longitude = store_longitude;
	}

	public String getStore_latitude() {
		return store_latitude;
	}

	public void setStore_latitude(String store_latitude) {
		this.store_latitude = store_latitude;
	}
}
