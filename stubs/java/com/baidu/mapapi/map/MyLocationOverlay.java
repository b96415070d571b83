// Stand-in of the Baidu map SDK for local runs and tests: the device's own position on the map,
// kept, not drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public boolean enableCompass() {
		return true;
	}
}
