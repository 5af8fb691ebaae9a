package com.norraria.lelailife.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * 高德定位: one location request, started on construction. The first answer ends it: a fix goes
 * to onLocationSuccess, a failed fix, or none within 30 seconds, to onLocationFail. The request is
 * then removed and the location client destroyed.
 */
public class GaodeLocation implements AMapLocationListener {

	private static final long TIMEOUT = 30 * 1000;

	/**
	 * Hears the outcome of the request, on the main thread.
	 */
	public interface MyLocationListener {
		void onLocationSuccess(AMapLocation location);

		void onLocationFail();
	}

	private LocationManagerProxy mLocationManagerProxy;
	private MyLocationListener mListener;
	private boolean finished;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			finish(null);
		}
	};

	public GaodeLocation(Context context, MyLocationListener listener) {
		mListener = listener;
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// minTime -1 asks for a single fix.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		handler.postDelayed(timeoutRunnable, TIMEOUT);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getErrorCode() == 0) {
			finish(location);
		} else {
			finish(null);
		}
	}

	/**
	 * Reports the outcome once and releases the location client.
	 */
	private void finish(AMapLocation location) {
		if (finished) {
			return;
		}
		finished = true;
		handler.removeCallbacks(timeoutRunnable);
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		if (mListener != null) {
			if (location != null) {
				mListener.onLocationSuccess(location);
			} else {
				mListener.onLocationFail();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
