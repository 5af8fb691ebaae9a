// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a marker the
// map keeps (made by AMap.addMarker). showInfoWindow shows the window the map's InfoWindowAdapter
// makes for it.
package com.amap.api.maps2d.model;

public class Marker {
	private final MarkerOptions options;
	private final Runnable infoWindowShower;

	/** infoWindowShower: how the map shows this marker's info window. */
	public Marker(MarkerOptions options, Runnable infoWindowShower) {
		this.options = options;
		this.infoWindowShower = infoWindowShower;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
		infoWindowShower.run();
	}
}
