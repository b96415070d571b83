// Stand-in of the Baidu map SDK for local runs and tests: marked points sharing one marker. The
// items are kept, not drawn. A tap on the map (MapView) reaches onTap(GeoPoint, MapView), which
// calls onTap(index) for the item at that exact point.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(T item) {
		if (item != null) {
			items.add(item);
		}
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint() != null && items.get(i).getPoint().equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}
}
