// Stand-in of the Alipay secure-pay demo's service check for local runs and tests: the secure-pay
// service (the stand-in MobileSecurePayer) is always there, so nothing is installed.
package com.zenmerex.smartcode.pay;

import android.content.Context;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context) {
	}

	/** True: the secure-pay service is present. */
	public boolean detectMobile_sp() {
		return true;
	}
}
