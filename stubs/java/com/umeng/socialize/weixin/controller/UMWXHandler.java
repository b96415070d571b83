// Stand-in of the Umeng social SDK for local runs and tests: the WeChat share platform (chat, or
// moments after setToCircle(true)); app id and secret unused.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
