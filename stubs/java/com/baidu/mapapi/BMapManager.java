// Stand-in of the Baidu map SDK for local runs and tests: the map engine's lifecycle. The stand-in
// renderer needs no key and no engine; init takes any key and reports 0 to a listener.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private boolean initialized;
	private boolean started;

	public BMapManager(Application application) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		initialized = true;
		if (listener != null) {
			listener.onGetPermissionState(0);
		}
		return true;
	}

	public boolean start() {
		started = initialized;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		initialized = false;
	}
}
