// Stand-in of the Baidu map SDK for local runs and tests: the data MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** Metres. */
	public float accuracy;
	/** Degrees. */
	public float direction;
}
