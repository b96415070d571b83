// Stand-in of the Baidu map SDK for local runs and tests: moves the map of a MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Levels 3 to 19; others are clamped. */
	public int setZoom(int level) {
		return mapView.setZoom(level);
	}
}
