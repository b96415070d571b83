/*
 * Holds one subscription entry read from a JSON object. It also reports whether bit 1 of its
 * numeric scope is set.
 */
package com.peldavik.module.subscribe.model;

import com.peldavik.framework.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemSubscribe implements Serializable {
	
	private static final long serialVersionUID = -2020999211141604096L;

	private static final String TAG = ItemSubscribe.class.getSimpleName();
	public String title;
	public String id;
	public boolean checked;
	public String scope;
	
	/**
	 * Parses scope as a decimal int and tests bit 1. For example, "2" or "3" give true, and "1" or
	 * "4" give false. A null or non-numeric scope throws, which is logged, and the method returns
	 * false.
	 */
	public boolean isForAndroid(){
		boolean forAndroid = false;
		try {
			int number = Integer.parseInt(scope);
			// bit 1 of scope marks the Android platform
			boolean androidBit = (number >> 1 & 1) == 1;
			if(androidBit)forAndroid = true;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return forAndroid;
	}
	
	

	public static ItemSubscribe getObjectFromJson(JSONObject jsObj){
		
		ItemSubscribe item = new ItemSubscribe();	
		// A null object yields an item whose strings are null and whose checked flag is false.
		if (jsObj != null) {
			item.title = jsObj.optString("title");
			item.id = jsObj.optString("id");
			// True when the value ends in "1", such as "1". A missing key gives an empty string
			// and so false.
			item.checked = jsObj.optString("checked").endsWith("1");
			item.scope = jsObj.optString("scope");
		}
		return item;
	}
	@Override
	public String toString() {
		return "id:"+id;
	}
}
