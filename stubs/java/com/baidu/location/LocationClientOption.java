// Stand-in of the Baidu location SDK for local runs and tests: the options of a LocationClient. The
// stand-in uses only the scan span; the others are kept.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private String addrType = "";
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	/** "all" asks for the address. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
