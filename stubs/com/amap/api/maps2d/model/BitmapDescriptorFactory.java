// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): makes marker
// pictures; needs no Context, so it may run before an Activity is created.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
