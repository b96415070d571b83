/*
 * Reads the reply to a user info edit only for its error state; if the inherited IsError check
 * throws, parse logs the failure and still returns the object.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

public class EditUserInfo extends ErrorResponse {

	private static final String	TAG	= EditUserInfo.class.getSimpleName();

	public static EditUserInfo parse(String text) {
		EditUserInfo result = new EditUserInfo();
		try {
			result.IsError(text);

		} catch (Exception ex) {
			LogUtil.e(TAG, "parse EditUserInfo failed");
		}
		return result;
	}

}
