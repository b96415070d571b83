/*
 * Represents one city entry in a price list, with its name, id, a price and the stores listed
 * under it, built from a JSON object whose store array is handed to P_Store.
 */
package com.peldavik.module.chacha.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class P_City implements Serializable {
	private static final long serialVersionUID = 3082827849808501067L;
	private static final String TAG=P_City.class.getSimpleName();
	private String store_city = "";
	private String store_city_id = "";
	private String price1 = "";
	private ArrayList<P_Store> Stores = null;

	public String getStore_city() {
		return store_city;
	}

	public void setStore_city(String store_city) {
		this.store_city = store_city;
	}

	public String getStore_city_id() {
		return store_city_id;
	}

	public void setStore_city_id(String store_city_id) {
		this.store_city_id = store_city_id;
	}

	/**
	 * Prefixes the raw price with "￥"; PriceDataList copies this prefixed form into its city rows.
	 */
	public String getPrice1() {
        return "￥" + price1;
    }

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public ArrayList<P_Store> getStores() {
		return Stores;
	}

	public void setStores(ArrayList<P_Store> stores) {
		Stores = stores;
	}

	/**
	 * A null object gives a city with empty strings and null Stores; Stores is also null when the
	 * "stores" key is missing.
	 */
	public static P_City getP_CityFromJson(JSONObject jsObj) {
		P_City city = new P_City();
		if (jsObj != null) {
			city.setStore_city(jsObj.optString("store_city"));
			city.setStore_city_id(jsObj.optString("store_city_id"));
			city.setPrice1(jsObj.optString("price1"));
			city.setStores(P_Store.getStoreListFromJson(jsObj.optJSONArray("stores")));			
		}
		return city;
	}


}
