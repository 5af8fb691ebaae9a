// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): a reverse
// geocode request, a point and the radius in metres for the nearby POIs. The point is taken in
// AMap coordinates, the only type the app sends (GeocodeSearch.AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;
	private final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	LatLonPoint getPoint() {
		return point;
	}

	float getRadius() {
		return radius;
	}
}
