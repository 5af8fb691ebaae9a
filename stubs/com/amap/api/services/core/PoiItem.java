// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): one
// place found by a POI search or near a reverse-geocoded point.
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final String snippet;
	private final String cityName;
	private final String adName;
	private final LatLonPoint latLonPoint;
	private final int distance;

	/** distance: metres from the search centre, -1 when the search had none. */
	public PoiItem(String title, String snippet, String cityName, String adName,
			LatLonPoint latLonPoint, int distance) {
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
		this.adName = adName;
		this.latLonPoint = latLonPoint;
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	/** The address (street and number). */
	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public int getDistance() {
		return distance;
	}
}
