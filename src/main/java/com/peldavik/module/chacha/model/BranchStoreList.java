/*
 * Parses a response string whose "response" object carries a store type name and a "stores" array,
 * and hands each array entry to BranchStore. Any parse failure is logged and the partly filled
 * list is still returned.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class BranchStoreList extends ErrorResponse {
	private static final long serialVersionUID = 3182827849808501067L;
	private static final String TAG=BranchStoreList.class.getSimpleName();
	private String store_type_name = "";
	/**
	 * Stays null until parsing sets it, and is also null when the "stores" key is absent.
	 */
	private ArrayList<BranchStore> Stores = null;

	/**
	 * Parsing is skipped when IsError flags the string; a missing "response" object throws inside
	 * the try, leaving the name empty and Stores null.
	 */
	public static BranchStoreList getStoreListFromJson(String json) {
		BranchStoreList storeList = new BranchStoreList();
		if (!storeList.IsError(json)) {
			try {
				JSONObject jsObj = (new JSONObject(json));
				jsObj = jsObj.optJSONObject("response");
				storeList.setStore_type_name(jsObj.optString("store_type_name"));
				storeList.setStores(BranchStore.getStoreListFromJson(jsObj.optJSONArray("stores")));
			} catch (Exception ex) {
				LogUtil.e(TAG, "parse BranchStoreList failed");
			}
		}
		return storeList;
	}
	
	public String getStore_type_name() {
		return store_type_name;
	}

	public void setStore_type_name(String store_type_name) {
		this.store_type_name = store_type_name;
	}

	public ArrayList<BranchStore> getStores() {
		return Stores;
	}

	public void setStores(ArrayList<BranchStore> stores) {
		Stores = stores;
	}
}
