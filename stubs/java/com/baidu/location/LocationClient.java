// Stand-in of the Baidu location SDK for local runs and tests: a plain location device. Its position
// is a setting, the system properties stub.location.lat, stub.location.lng, stub.location.city,
// stub.location.province, stub.location.citycode (defaults 30.5928, 114.3055, 武汉市, 湖北省, 420100),
// read at each fix. A fix goes to the registered listeners on the main thread after start() and on
// each requestLocation() while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_LAT = "30.5928";
	private static final String DEFAULT_LNG = "114.3055";
	private static final String DEFAULT_CITY = "武汉市";
	private static final String DEFAULT_PROVINCE = "湖北省";
	private static final String DEFAULT_CITYCODE = "420100";
	private static final float RADIUS = 40f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		synchronized (this) {
			if (started) {
				return;
			}
			started = true;
		}
		mainHandler.post(fix);
	}

	public void stop() {
		synchronized (this) {
			started = false;
		}
		mainHandler.removeCallbacks(fix);
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!isStarted()) {
			return 1;
		}
		mainHandler.post(fix);
		return 0;
	}

	private void deliver() {
		List<BDLocationListener> targets;
		synchronized (this) {
			if (!started) {
				return;
			}
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : targets) {
			listener.onReceiveLocation(readLocation());
		}
	}

	private static BDLocation readLocation() {
		BDLocation location = new BDLocation();
		location.setLatitude(parse(System.getProperty("stub.location.lat"), DEFAULT_LAT));
		location.setLongitude(parse(System.getProperty("stub.location.lng"), DEFAULT_LNG));
		location.setProvince(System.getProperty("stub.location.province", DEFAULT_PROVINCE));
		location.setCity(System.getProperty("stub.location.city", DEFAULT_CITY));
		location.setCityCode(System.getProperty("stub.location.citycode", DEFAULT_CITYCODE));
		location.setRadius(RADIUS);
		location.setDerect(0f);
		return location;
	}

	private static double parse(String value, String fallback) {
		try {
			return Double.parseDouble(value != null ? value.trim() : fallback);
		} catch (NumberFormatException e) {
			return Double.parseDouble(fallback);
		}
	}
}
