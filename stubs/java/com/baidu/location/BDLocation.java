// Stand-in of the Baidu location SDK for local runs and tests: one location fix, as LocationClient
// makes it from its setting.
package com.baidu.location;

public class BDLocation {
	/** getLocType() of a fix from satellites. */
	public static final int TypeGpsLocation = 61;
	/** getLocType() of a fix from the network; the stand-in's fixes are of this type. */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private float radius;
	private float derect;
	private String city;
	private String province;
	private String cityCode;
	private String addrStr;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees. */
	public float getDerect() {
		return derect;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getLocType() {
		return locType;
	}

	void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	void setRadius(float radius) {
		this.radius = radius;
	}

	void setDerect(float derect) {
		this.derect = derect;
	}

	void setCity(String city) {
		this.city = city;
	}

	void setProvince(String province) {
		this.province = province;
	}

	void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	void setLocType(int locType) {
		this.locType = locType;
	}
}
