// Stand-in of the Baidu map SDK for local runs and tests: something MapView lists in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
