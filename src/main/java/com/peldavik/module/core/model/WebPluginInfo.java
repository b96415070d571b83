/*
 * Describes one web plugin action by id, image, title, type and URL, built from a JSON object by
 * getObjectFromJson and printed by toString. Both numeric fields default to -1 and the text fields
 * default to empty strings.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WebPluginInfo implements Serializable {
	private static final long serialVersionUID = -2020999211140604096L;
	
	private static final String TAG = WebPluginInfo.class.getSimpleName();
	
	private int action_id = -1;
	private String action_img = "";
	private String action_title = "";
	private int action_type = -1;
	private String action_url = "";	
	
	public int getAction_id() {
		return action_id;
	}
	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}
	public String getAction_img() {
		return action_img;
	}
	public void setAction_img(String action_img) {
		this.action_img = action_img;
	}
	public String getAction_title() {
		return action_title;
	}
	public void setAction_title(String action_title) {
		this.action_title = action_title;
	}
	public int getAction_type() {
		return action_type;
	}
	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}
	public String getAction_url() {
		return action_url;
	}
	public void setAction_url(String action_url) {
		this.action_url = action_url;
	}
	/**
	 * A null object returns all defaults. Otherwise optInt gives 0 for a missing action_id, so an
	 * id of -1 means no object was given. action_type is not read and stays -1, and toString
	 * leaves it out.
	 */
	public static WebPluginInfo getObjectFromJson(JSONObject jsObj) {		
		
		WebPluginInfo smartAction = new WebPluginInfo();
		if (jsObj != null) {	
			smartAction.setAction_id(jsObj.optInt("action_id"));
			smartAction.setAction_title(jsObj.optString("action_title"));
			smartAction.setAction_img(jsObj.optString("action_img"));
			smartAction.setAction_url(jsObj.optString("action_url"));
		}
		return smartAction;
	}
	
	public String toString () {
		return "action_id:" + action_id +",action_title:" + action_title + ",action_img:" + action_img + 
				",action_url:" + action_url;
	}

}
