// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): geocode
// (place name -> point) and reverse geocode (point -> address and nearby POIs), computed over the
// stand-in's place list (StandInPlaces). Results reach the listener asynchronously on the main
// looper, with result code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	/** Coordinate type of AMap's own coordinates. */
	public static final String AMAP = "autonavi";

	/** A point farther than this from every known place has no known address. */
	private static final double KNOWN_AREA = 20000;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		final GeocodeResult result = new GeocodeResult(geocode(query.getLocationName(), query.getCity()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onGeocodeSearched(result, 0);
				}
			}
		});
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		final RegeocodeResult result = new RegeocodeResult(regeocode(query.getPoint(), query.getRadius()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	/**
	 * The places of the city whose name is in the text (or the text in the name); failing that, those
	 * whose street is in the text; failing that, the middle of the places of the district, or of
	 * the city, named in the text.
	 */
	private static List<GeocodeAddress> geocode(String text, String city) {
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		if (text == null || text.trim().length() == 0) {
			return found;
		}
		text = text.trim();
		List<StandInPlaces.Place> inCity = new ArrayList<StandInPlaces.Place>();
		for (StandInPlaces.Place place : StandInPlaces.PLACES) {
			if (place.inCity(city)) {
				inCity.add(place);
			}
		}
		for (StandInPlaces.Place place : inCity) {
			if (text.contains(place.name) || place.name.contains(text)) {
				found.add(new GeocodeAddress(place.point()));
			}
		}
		if (found.isEmpty()) {
			for (StandInPlaces.Place place : inCity) {
				if (text.contains(place.street)) {
					found.add(new GeocodeAddress(place.point()));
				}
			}
		}
		if (found.isEmpty()) {
			List<StandInPlaces.Place> area = new ArrayList<StandInPlaces.Place>();
			for (StandInPlaces.Place place : inCity) {
				if (text.contains(place.district)) {
					area.add(place);
				}
			}
			if (area.isEmpty()) {
				for (StandInPlaces.Place place : inCity) {
					if (text.contains(place.city) || place.city.startsWith(text)) {
						area.add(place);
					}
				}
			}
			if (!area.isEmpty()) {
				double lat = 0;
				double lng = 0;
				for (StandInPlaces.Place place : area) {
					lat += place.latitude;
					lng += place.longitude;
				}
				found.add(new GeocodeAddress(new LatLonPoint(lat / area.size(), lng / area.size())));
			}
		}
		return found;
	}

	/** The address of the nearest known place and the places within the radius. */
	private static RegeocodeAddress regeocode(LatLonPoint point, float radius) {
		StandInPlaces.Place nearest = StandInPlaces.nearest(point, KNOWN_AREA);
		if (nearest == null) {
			return new RegeocodeAddress("", "", "", "", new StreetNumber(""),
					StandInPlaces.near(point, radius));
		}
		String format = (nearest.city.startsWith(nearest.province) ? "" : nearest.province)
				+ nearest.city + nearest.district + nearest.street + nearest.number;
		return new RegeocodeAddress(format, nearest.province, nearest.city, nearest.district,
				new StreetNumber(nearest.street), StandInPlaces.near(point, radius));
	}
}
