// Stand-in of the Umeng social SDK for local runs and tests: the QZone share platform (app id and key unused).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
