// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a marker's
// picture, a drawable resource or a default pin of a hue.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	final int resourceId;
	final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
