// Stand-in of the Alipay secure-pay service for local runs and tests: a billing stand-in that
// answers unpaid. Every order is answered, through the caller's Handler, as not paid (status 6001,
// cancelled) with no signed result.
package com.zenmerex.smartcode.pay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	/** Hands the order to the service; its answer arrives as message what with the answer string. */
	public boolean pay(String orderInfo, Handler callback, int what, Activity context) {
		callback.sendMessage(callback.obtainMessage(what, UNPAID));
		return true;
	}
}
