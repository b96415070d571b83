/*
 * Holds the name of a prize read from JSON by getObjectFromJson, and fromJson simply delegates to
 * it.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A prize won by scanning a code.
 */
public class SMPrize implements Serializable {
	private static final long serialVersionUID = -2020999211140604396L;

	private String name;

	public String getName() {
		return name;
	}

	public static SMPrize getObjectFromJson(JSONObject jsObj) {
		SMPrize prize = new SMPrize();
		if (jsObj != null) {
			prize.name = jsObj.optString("name");
		}
		return prize;
	}

	/**
	 * Gives the same result as getObjectFromJson, so a null object gives a prize whose name is
	 * null.
	 */
	public static SMPrize fromJson(JSONObject jsObj) {
		return getObjectFromJson(jsObj);
	}
}
