/*
 * Parses a response carrying a message and an integer status, after the inherited envelope check.
 * When the body is an error, the fields keep their defaults of null and 0.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class FK_ScanCompleteResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921724325L;
	private static final String TAG = FK_ScanCompleteResponse.class
			.getSimpleName();

	private String message;

	private int status;

	public static FK_ScanCompleteResponse getScanCompleteResponseFromJson(String json) {

		FK_ScanCompleteResponse response = new FK_ScanCompleteResponse();

		if (!response.IsError(json)) {

			try {
				JSONObject jsObj = new JSONObject(json);
				JSONObject responseJsonObj = jsObj.optJSONObject("response");
				response.setMessage(responseJsonObj.optString("message"));
				// optInt gives 0 for a missing status or one that cannot be read as a number, so a
				// real 0 looks the same as an absent one.
				response.setStatus(responseJsonObj.optInt("status"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FK_ScanCompleteResponse failed");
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
