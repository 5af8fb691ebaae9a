// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a change of the
// map's camera: a new centre and/or a new zoom level, or a whole new camera position.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
	}
}
