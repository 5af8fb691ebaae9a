// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): what a polygon
// is made of: its corner points in order; its colours are not drawn.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		return this;
	}

	public PolygonOptions fillColor(int color) {
		return this;
	}
}
