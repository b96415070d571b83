/*
 * Parses a login reply into the display name, point balance and user type, building on the error
 * check from ErrorResponse. getResponseFromJson returns an instance in every case. Its fields are
 * filled only when IsError reports no error and the JSON parses; otherwise they stay null.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class LoginResponse extends ErrorResponse {
	private static final long serialVersionUID = 1267258837921712311L;
	
	private static final String TAG = LoginResponse.class.getSimpleName();
	
	private String realname;
	private String point;
	private String usertype;
	/**
	 * optString yields an empty string for a missing key, so a present "response" object gives
	 * non-null fields. Any exception, such as one from a missing "response" object, is logged and
	 * the partly filled instance is returned.
	 */
	public static LoginResponse getResponseFromJson(String strJSON) {
		LoginResponse resp = new LoginResponse();
		if (!resp.IsError(strJSON))
		{
			try {
				JSONObject jsonObj = new JSONObject(strJSON);
				JSONObject responseJsonObj = jsonObj.optJSONObject("response");
				
				resp.setRealname(responseJsonObj.optString("realname"));
				resp.setPoint(responseJsonObj.optString("point"));
				resp.setUsertype(responseJsonObj.optString("usertype"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse Register failed");
			} 
		}
		
		return resp;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
}
