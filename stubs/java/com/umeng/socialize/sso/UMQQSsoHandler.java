// Stand-in of the Umeng social SDK for local runs and tests: the QQ share platform (app id and key unused).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
