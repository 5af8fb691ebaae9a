// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): a geocode
// request, a place name or address within a city (empty city: anywhere).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	private final String locationName;
	private final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	String getLocationName() {
		return locationName;
	}

	String getCity() {
		return city;
	}
}
