// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): the
// answer to a geocode request, the matching points (empty when nothing matched).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
