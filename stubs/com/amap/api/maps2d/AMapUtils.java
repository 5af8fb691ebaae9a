// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): the straight
// distance between two points, by the great-circle (haversine) formula on the mean Earth radius.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {

	private static final double EARTH_RADIUS = 6371008.8;

	/** Metres between the two points. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}
}
