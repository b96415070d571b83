// Stand-in of the Umeng update SDK for local runs and tests: hears the result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status is one of the UpdateStatus codes. */
	void onUpdateReturned(int status, UpdateResponse info);
}
