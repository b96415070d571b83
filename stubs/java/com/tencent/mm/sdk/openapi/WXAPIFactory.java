// Stand-in of the old WeChat SDK for local runs and tests: a billing stand-in that answers unpaid.
// No WeChat app is installed here: registerApp fails, getWXAppSupportAPI() is 0 and sendReq hands
// nothing on (false), so no payment can be made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChat();
	}

	private static final class NoWeChat implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
