/*
 * Parses a response whose only payload is a msg string, after the inherited IsError check. The
 * message stays null when the body is an error.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class FJ_Response extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921724321L;
	private static final String TAG = FJ_Response.class.getSimpleName();

	/**
	 * 返回的消息
	 */
	private String message;

	public static FJ_Response getScanCompleteResponseFromJson(String json) {

		FJ_Response response = new FJ_Response();

		if (!response.IsError(json)) {

			try {
				JSONObject jsObj = new JSONObject(json);
				JSONObject responseJsonObj = jsObj.optJSONObject("response");
				// msg is read from the response object; error text for a failed body comes from
				// getErrMsg instead.
				response.setMessage(responseJsonObj.optString("msg"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FJ_Response failed");
			}
		}

		return response;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
