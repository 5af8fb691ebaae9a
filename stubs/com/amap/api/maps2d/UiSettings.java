// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): which of the
// map's own buttons would show; the stand-in draws none and only keeps the settings.
package com.amap.api.maps2d;

public class UiSettings {
	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
