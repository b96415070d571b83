package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The resource a scanned service code leads to (a page with its title and image).
 */
public class SMResource implements Serializable {
	private static final long serialVersionUID = -2020999211140604296L;

	private String url;
	private String title;
	private String image;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Never null: a null object gives a resource with empty fields.
	 */
	public static SMResource getObjectFromJson(JSONObject jsObj) {
		SMResource resource = new SMResource();
		if (jsObj == null)
			jsObj = new JSONObject();
		resource.url = jsObj.optString("url");
		resource.title = jsObj.optString("title");
		resource.image = jsObj.optString("image");
		return resource;
	}
}
