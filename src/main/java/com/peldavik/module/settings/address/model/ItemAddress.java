/*
 * Holds one address record read from a JSON object. The text fields stay null until
 * getObjectFromJson fills them, and the parser never sets isDefault.
 */
package com.peldavik.module.settings.address.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemAddress implements Serializable  {
	private static final long serialVersionUID = -2020999211141604096L;
	private static final String TAG = ItemAddress.class.getSimpleName();

	public ItemAddress(){
		
	}
	
	/**
	 * A null object gives an item whose text fields are all null. For a non-null object, optString
	 * turns each missing key into an empty string.
	 */
	public static ItemAddress getObjectFromJson(JSONObject jsObj) {
		ItemAddress item = new ItemAddress();

		if (jsObj != null) {
			item.id = jsObj.optString("id");
			item.code = jsObj.optString("code");
			item.street = jsObj.optString("street");
			item.name = jsObj.optString("name");
			item.tel = jsObj.optString("tel");
			item.zip = jsObj.optString("zip");
		}
		return item;
	}

	@Override
	public String toString() {
		// Only the id appears in the text form.
		return "id:" + id;
	}

	public String id;
	public String code;
	public String street;
	public String name;
	public String tel;
	public String zip;
	public boolean isDefault = false;
}
