/*
 * Holds one store's name, id and price as parsed from a JSON object, plus a helper that turns a
 * JSON array into a list of them; any key absent from the object leaves an empty string, since
 * optString falls back to "".
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchStore implements Serializable {
	private static final long serialVersionUID = 3082827849808501067L;
	private static final String TAG=BranchStore.class.getSimpleName();
	private String store_name = "";
	private String store_id = "";
	private String price1 = "";

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	/**
	 * Returns the stored price with a "￥" prefix, so an unset price yields just "￥".
	 */
	public String getPrice1() {
		return "￥"+price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	
	/**
	 * A null object still produces a store with all fields empty rather than null.
	 */
	public static BranchStore getBranchStoreFromJson(JSONObject jsObj){
		BranchStore shop = new BranchStore();
		if(jsObj!=null){
			shop.setStore_name(jsObj.optString("store_name"));
			shop.setStore_id(jsObj.optString("store_id"));
			shop.setPrice1(jsObj.optString("price1"));
		}
		return shop;
	}
	
	/**
	 * Returns null for a null array; if an element is not an object, getJSONObject throws and the
	 * list keeps only the stores parsed before it.
	 */
	public static ArrayList<BranchStore> getStoreListFromJson(JSONArray jsArray){
		ArrayList<BranchStore> shops = null;
		if(jsArray==null){
			return null;
		}
		shops = new ArrayList<BranchStore>();
		try{
			int jssize = jsArray.length();
			for (int index=0;index<jssize;index++){
				shops.add(BranchStore.getBranchStoreFromJson(jsArray.getJSONObject(index)));
			}
		}catch(Exception e){
			LogUtil.e(TAG, "parse BranchStore failed");
		}
		return shops;
	}
}
