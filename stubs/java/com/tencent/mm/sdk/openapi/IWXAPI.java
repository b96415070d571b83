// Stand-in of the old WeChat SDK for local runs and tests: the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The API level of the installed WeChat app; 0 when none is installed. */
	int getWXAppSupportAPI();

	/** true when the request was handed to the WeChat app. */
	boolean sendReq(BaseReq req);
}
