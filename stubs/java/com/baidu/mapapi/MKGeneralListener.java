// Stand-in of the Baidu map SDK for local runs and tests: hears whether BMapManager.init took the key.
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** 0 when the key was taken. */
	void onGetPermissionState(int state);
}
