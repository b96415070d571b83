// Stand-in of the Baidu location SDK for local runs and tests: the options of a LocationClient. The
// stand-in's fixes come from its setting, so it keeps none of them.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	/** "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
	}

	/** "all" asks for the address. */
	public void setAddrType(String addrType) {
	}
}
