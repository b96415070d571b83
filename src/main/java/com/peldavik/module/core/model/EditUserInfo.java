package com.peldavik.module.core.model;

import com.peldavik.framework.util.Logger;

public class EditUserInfo extends ErrorResponse {

	private static final String	TAG	= EditUserInfo.class.getSimpleName();

	public static EditUserInfo parse(String text) {
		EditUserInfo result = new EditUserInfo();
		try {
			result.IsError(text);

		} catch (Exception ex) {
			Logger.error(TAG, "parse EditUserInfo failed");
		}
		return result;
	}

}
