/*
 * Holds one advertisement entry, an image and a link URL, built from a JSON object by the static
 * factory. If the object is null, both fields stay null; if a key is missing, optString sets that
 * field to an empty string.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ADSInfo implements Serializable {

	private static final long serialVersionUID = -2020999242140604096L;
	private static final String TAG = ADSInfo.class.getSimpleName();

	private String url;
	private String img;

	public static ADSInfo getObjectFromJson(JSONObject jsObj) {

		ADSInfo adsInfo = new ADSInfo();

		if (jsObj != null) {

			adsInfo.setUrl(jsObj.optString("url"));
			adsInfo.setImg(jsObj.optString("img"));
		}
		return adsInfo;
	}

	@Override
	public String toString() {
		// Only the image is printed, so two ads that share an image but link to different URLs log
		// identically.
		return "img:" + img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
