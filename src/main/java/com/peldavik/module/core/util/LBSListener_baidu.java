/*
 * Receives location fixes from the Baidu location client and copies each one into the shared
 * ePortalApplication state. Coordinates are stored as strings. City name, province and city code
 * are stored only when non-empty, so an empty field never overwrites a value from an earlier fix.
 * start must run first, because it creates and configures the client and registers this listener;
 * before that, stop and requestLocation do nothing.
 */
package com.peldavik.module.core.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;
import com.zenmerex.smartcode.ePortalApplication;

/**
 * Listens to the location client and writes each fix into ePortalApplication (latitude,
 * longitude, city, province), then lets the application set the push tags.
 */
public class LBSListener_baidu implements BDLocationListener {

	private static final String TAG = LBSListener_baidu.class.getSimpleName();

	private LocationClient mLocationClient;

	/** The last fix; null until the first one arrives. */
	public BDLocation mylocation;

	public void start(Context context) {
		// The client is built and this listener registered only on the first call; later calls
		// restart the same client without a second registration.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(this);
		}
		mLocationClient.start();
	}

	public void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public void requestLocation() {
		// Requests are skipped while the client is not yet created or is stopped.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null)
			return;
		mylocation = location;
		ePortalApplication app = ePortalApplication.getContext();
		app.setLatitude(String.valueOf(location.getLatitude()));
		app.setLongitude(String.valueOf(location.getLongitude()));
		if (!StringUtils.isEmpty(location.getCity()))
			app.setUser_CityName(location.getCity());
		if (!StringUtils.isEmpty(location.getProvince()))
			app.setUser_Province(location.getProvince());
		if (!StringUtils.isEmpty(location.getCityCode()))
			app.setUser_City(location.getCityCode());
		LogUtil.d(TAG, "location: " + location.getLatitude() + "," + location.getLongitude() + " " + location.getCity());
		app.onReceiveLBS();
	}
}
