package com.peldavik.framework.utils;

import java.util.Locale;

/**
 * 位置工具类
 */
public class LBS {

	/**
	 * Mean earth radius in metres.
	 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 计算两点间的距离
	 * Great-circle distance between two points given as decimal degrees, as text: "850m" below
	 * one kilometre, else kilometres with one decimal, e.g. "12.3km". Gives "" when any value is
	 * missing or not a number.
	 */
	public static String getDistance(String lon1, String lat1, String lon2, String lat2) {
		if (!StringUtils.areNotEmpty(lon1, lat1, lon2, lat2)) {
			return "";
		}
		double meters;
		try {
			meters = distance(Double.parseDouble(lon1), Double.parseDouble(lat1),
					Double.parseDouble(lon2), Double.parseDouble(lat2));
		} catch (NumberFormatException e) {
			return "";
		}
		if (Double.isNaN(meters)) {
			return "";
		}
		long roundMeters = Math.round(meters);
		if (roundMeters < 1000) {
			return String.format(Locale.ENGLISH, "%dm", roundMeters);
		}
		return String.format(Locale.ENGLISH, "%.1fkm", meters / 1000);
	}

	/**
	 * Haversine formula.
	 */
	private static double distance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
