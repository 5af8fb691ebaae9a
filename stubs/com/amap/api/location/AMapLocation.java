// Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): a
// location fix with its address parts, or a failure (getErrorCode() not 0, no position).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** 0 for a fix; otherwise no position was found. */
	public int getErrorCode() {
		return errorCode;
	}

	void setAddress(String province, String city, String district, String street) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
