/*
 * Parses a response string into a city name and its "stores" array of P_Store entries, the same
 * list type that PriceDataList.addStores takes for one city.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreList extends ErrorResponse {
	private static final long serialVersionUID = 3182827849808501067L;
	private static final String TAG=StoreList.class.getSimpleName();
	private String store_city = "";
	private ArrayList<P_Store> Stores = null;

	/**
	 * A flagged error or a missing "response" leaves store_city empty and Stores null; a failure
	 * inside the array still keeps the stores parsed before it.
	 */
	public static StoreList getStoreListFromJson(String json) {
		StoreList storeList = new StoreList();
		if (!storeList.IsError(json)) {
			try {
				JSONObject jsObj = (new JSONObject(json));
				jsObj = jsObj.optJSONObject("response");
				storeList.setStore_city(jsObj.optString("store_city"));
				storeList.setStores(P_Store.getStoreListFromJson(jsObj.optJSONArray("stores")));
				
			} catch (Exception ex) {
				LogUtil.e(TAG, "parse StoreList failed");
			}
		}
		return storeList;
	}
	
	public String getStore_city() {
		return store_city;
	}

	public void setStore_city(String store_city) {
		this.store_city = store_city;
	}

	public ArrayList<P_Store> getStores() {
		return Stores;
	}

	public void setStores(ArrayList<P_Store> stores) {
		Stores = stores;
	}
}
