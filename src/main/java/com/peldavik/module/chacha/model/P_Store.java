/*
 * Describes one store type offered in a city, with name, id, url and price, parsed from a JSON
 * object, along with a helper that builds a list from a JSON array. PriceDataList turns each
 * instance into a store row under its city and uses the url as the row's logo.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class P_Store implements Serializable {
	private static final long serialVersionUID = 3082827849808501067L;
	private static final String TAG=P_Store.class.getSimpleName();
	private String store_type_name = "";
	private String store_type_id = "";
	private String store_type_url = "";
	private String price1 = "";

	
	public String getStore_type_url() {
		return store_type_url;
	}

	public void setStore_type_url(String store_type_url) {
		this.store_type_url = store_type_url;
	}

	/**
	 * Adds a "￥" prefix on every call while the field keeps the raw text, so a value passed to
	 * setPrice1 comes back from getPrice1 with the prefix added.
	 */
	public String getPrice1() {
		return "￥"+price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	
	/**
	 * A null object yields a store whose four fields are all empty strings.
	 */
	public static P_Store getP_StoreFromJson(JSONObject jsObj){
		P_Store shop = new P_Store();
		if(jsObj!=null){
			shop.setStore_type_name(jsObj.optString("store_type_name"));
			shop.setStore_type_id(jsObj.optString("store_type_id"));
			shop.setStore_type_url(jsObj.optString("store_type_url"));
			shop.setPrice1(jsObj.optString("price1"));
		}
		return shop;
	}
	
	/**
	 * Null in gives null out, and an empty array gives an empty list. When an element is not an
	 * object, the exception is logged and the stores parsed so far are returned.
	 */
	public static ArrayList<P_Store> getStoreListFromJson(JSONArray jsArray){
		ArrayList<P_Store> shops = null;
		if(jsArray==null){
			return null;
		}
		shops = new ArrayList<P_Store>();
		try{
			int jssize = jsArray.length();
			for (int index=0;index<jssize;index++){
				shops.add(P_Store.getP_StoreFromJson(jsArray.getJSONObject(index)));
			}
		}catch(Exception e){
			LogUtil.e(TAG, "parse P_Store failed");
		}
		return shops;
	}
	

	public String getStore_type_id() {
		return store_type_id;
	}

	public void setStore_type_id(String store_type_id) {
		this.store_type_id = store_type_id;
	}

	public String getStore_type_name() {
		return store_type_name;
	}

	public void setStore_type_name(String store_type_name) {
		this.store_type_name = store_type_name;
	}	
}
