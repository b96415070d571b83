/*
 * Holds a title and a target for a sub block, filled from a JSON object by getObjectFromJson; a
 * null object yields an instance with both fields null.
 */
package com.peldavik.module.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SubBlockInfo implements Serializable {
	private static final long serialVersionUID = -2020999212140204096L;
	
	private static final String TAG = SubBlockInfo.class.getSimpleName();
	
	private String title;
	private String target;	

	public String getTarget() {
		return target;
	}	
	/**
	 * Stores into target, the field that getTarget reads and that getObjectFromJson fills from the
	 * "target" key.
	 */
	public void setUrl(String url) {
		this.target = url;
	}
	
	public static SubBlockInfo getObjectFromJson(JSONObject jsObj) {		
		
		SubBlockInfo blockInfo = new SubBlockInfo();
		if (jsObj != null) {	
			blockInfo.setTitle(jsObj.optString("title"));
			blockInfo.setUrl(jsObj.optString("target"));
		}
		return blockInfo;
	}
	
	public String toString() {
		return "title:" + title;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
