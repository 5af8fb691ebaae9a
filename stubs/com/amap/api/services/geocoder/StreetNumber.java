// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): the street
// part of a reverse-geocoded address.
package com.amap.api.services.geocoder;

public class StreetNumber {
	private final String street;

	StreetNumber(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}
}
