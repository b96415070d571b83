// Stand-in of the Baidu location SDK for local runs and tests: hears the locations of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
