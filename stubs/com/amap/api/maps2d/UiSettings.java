// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): which of the
// map's own buttons would show; the stand-in draws none.
package com.amap.api.maps2d;

public class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
