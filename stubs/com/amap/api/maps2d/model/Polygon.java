// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a polygon the
// map keeps (made by AMap.addPolygon); contains tells whether a point lies inside it (even-odd
// rule over its points taken as one ring).
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private final List<LatLng> points;

	public Polygon(PolygonOptions options) {
		points = new ArrayList<LatLng>(options.points);
	}

	/** Nothing is drawn; contains does not depend on it. */
	public void setVisible(boolean visible) {
	}

	public boolean contains(LatLng point) {
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			LatLng a = points.get(i);
			LatLng b = points.get(j);
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
					&& point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
							/ (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
