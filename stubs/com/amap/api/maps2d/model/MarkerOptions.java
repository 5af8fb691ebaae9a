// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): what a marker
// is made of: position and title; the picture and dragging are taken and not drawn.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
