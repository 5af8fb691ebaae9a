// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): one
// geocode match.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint latLonPoint;

	GeocodeAddress(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
