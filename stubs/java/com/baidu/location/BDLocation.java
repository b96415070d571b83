// Stand-in of the Baidu location SDK for local runs and tests: one location fix, as LocationClient
// makes it from its setting.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private float derect;
	private String city;
	private String province;
	private String cityCode;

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
}
