// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): how the map
// would draw the user's position; the stand-in draws nothing.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
