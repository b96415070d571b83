// Stand-in of the Umeng social SDK for local runs and tests: hands out share services.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
	private UMServiceFactory() {
	}

	/** A new service for the given descriptor (e.g. the URL being shared). */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
