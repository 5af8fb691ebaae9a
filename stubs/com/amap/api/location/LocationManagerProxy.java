// Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): there is
// no device position here, so the fix is a setting the stand-in exposes: setLocation (called by
// the start and by tests) fixes the position and its address; clearLocation removes it. Each
// requestLocationData answers once, asynchronously on the main looper: with the set fix, or,
// when none is set, with a failure (an AMapLocation whose getErrorCode() is not 0).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

	/** The error code of the failure heard when no fix is set. */
	private static final int NO_FIX = 12;

	private static boolean hasFix;
	private static double fixLatitude;
	private static double fixLongitude;
	private static String fixProvince;
	private static String fixCity;
	private static String fixDistrict;
	private static String fixStreet;

	private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

	/** Sets the position every later request answers with (AMap coordinates) and its address. */
	public static synchronized void setLocation(double latitude, double longitude, String province,
			String city, String district, String street) {
		hasFix = true;
		fixLatitude = latitude;
		fixLongitude = longitude;
		fixProvince = province;
		fixCity = city;
		fixDistrict = district;
		fixStreet = street;
	}

	/** Removes the set position: later requests fail. */
	public static synchronized void clearLocation() {
		hasFix = false;
	}

	private static synchronized AMapLocation currentFix() {
		AMapLocation location = new AMapLocation(LocationProviderProxy.AMapNetwork);
		if (hasFix) {
			location.setLatitude(fixLatitude);
			location.setLongitude(fixLongitude);
			location.setTime(System.currentTimeMillis());
			location.setAddress(fixProvince, fixCity, fixDistrict, fixStreet);
		} else {
			location.setErrorCode(NO_FIX);
		}
		return location;
	}

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Answers once with the set fix (or a failure); provider, minTime and minDistance are not used. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		final AMapLocation location = currentFix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
