/*
 * Wraps a reply that carries only the error status. getResponseFromJson runs IsError from
 * ErrorResponse on it, discards the boolean, logs any exception and always returns the instance.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

public class ResultResponse extends ErrorResponse {	
	private static final long serialVersionUID = 1267258837921712311L;
	private static final String TAG = ResultResponse.class.getSimpleName();
	public static ResultResponse getResponseFromJson(String strJSON) {
		ResultResponse resp = new ResultResponse();
		try {
			resp.IsError(strJSON);
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ResultResponse failed");
		} 
		return resp;
	}
}
