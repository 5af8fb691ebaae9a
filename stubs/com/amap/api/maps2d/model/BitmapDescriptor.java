// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a marker's
// picture, which the stand-in does not draw.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
