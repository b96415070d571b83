/*
 * Builds a coupon from its JSON object; the getters only read the three text fields that
 * getObjectFromJson fills.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One coupon of a scanned consumption code.
 */
public class FL_coupon implements Serializable {
	private static final long serialVersionUID = -2020999211140604496L;

	private String code;
	private String description;
	private String image;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Always returns a coupon: a null object leaves code, description and image null, and a key
	 * the object lacks becomes an empty string through optString.
	 */
	public static FL_coupon getObjectFromJson(JSONObject jsObj) {
		FL_coupon coupon = new FL_coupon();
		if (jsObj != null) {
			coupon.code = jsObj.optString("code");
			coupon.description = jsObj.optString("description");
			coupon.image = jsObj.optString("image");
		}
		return coupon;
	}
}
