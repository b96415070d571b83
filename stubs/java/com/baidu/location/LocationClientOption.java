// Stand-in of the Baidu location SDK for local runs and tests: the options of a LocationClient. The
// stand-in uses only the scan span; the others are kept.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private String addrType = "";
	private String prodName = "";
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	/** Milliseconds between fixes while started; below 1000 a fix comes only at start and on request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	/** "all" asks for the address. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getProdName() {
		return prodName;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public boolean isDisableCache() {
		return disableCache;
	}
}
