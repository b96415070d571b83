/*
 * Parses a response with an integer status and a description string, both read from the response
 * object only when IsError returns false.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class FM_Response extends ErrorResponse {

	private static final long serialVersionUID = 1167258837901724325L;
	private static final String TAG = FM_Response.class.getSimpleName();

	private int status;

	private String description;

	public static FM_Response getScanCompleteResponseFromJson(String json) {

		FM_Response response = new FM_Response();

		if (!response.IsError(json)) {

			try {
				JSONObject jsObj = new JSONObject(json);
				JSONObject responseJsonObj = jsObj.optJSONObject("response");
				// Text comes from the description key here, not message. status becomes 0 when it
				// is missing or cannot be read as a number.
				response.setDescription(responseJsonObj
						.optString("description"));
				response.setStatus(responseJsonObj.optInt("status"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FM_Response failed");
			}
		}
		return response;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
