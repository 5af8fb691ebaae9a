// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): what a polygon
// is made of: its corner points in order and its colours.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float strokeWidth;
	int strokeColor;
	int fillColor;

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}
}
