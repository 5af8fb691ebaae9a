/*
 * Receives Baidu location callbacks and passes each outcome to the registered
 * LBSUtil.LocationListener callbacks. After any outcome it resets itself and stops the shared
 * LocationClient. Its state is the callback list, the isOpen flag and a failure counter. LBSUtil
 * calls open() after starting the client, and stop() resets all three, so the next LBSUtil call
 * configures and starts the client again. A GPS or network fix becomes an MLocation sent to
 * onLocationSuccess. Any other type except 65 sends onLocationFail while the listener is open.
 */
package com.norraria.lelailife.baidumap;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;

import java.util.ArrayList;

public class MyLocationListenner implements BDLocationListener {

	ArrayList<LBSUtil.LocationListener> listeners = new ArrayList<LBSUtil.LocationListener>();
	private boolean isOpen = false;
	private int fail_times = 0;

	
	public void setLocationListener(LBSUtil.LocationListener mLocationListener){
        listeners.add(mLocationListener);
	}
	
	public boolean isOpen() {
		return isOpen;
	}

	public void open() {
		this.isOpen = true;
	}

	/**
	 * Clearing the list here means each callback registered through LBSUtil receives at most one
	 * success or failure.
	 */
	public void stop() {
		fail_times = 0;
		listeners.clear();
		isOpen = false;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		if (location == null) {
			return;
		}
		System.out.println("location:" + location.getLocType());
		// 65: cached result, ignored
		if (location.getLocType() == 65) {
			return;
		}
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
			fail_times = 0;
			MLocation mlocation = new MLocation();
			mlocation.Latitude = location.getLatitude();
			mlocation.Longitude = location.getLongitude();
			mlocation.Radius = location.getRadius();
			// Network fixes are labelled with the localized R.string.network text instead of a
			// fixed string.
			mlocation.type = location.getLocType() == BDLocation.TypeGpsLocation ?"GPS":  NorrariaLifeApplication.instance.getApplicationContext().getResources().getString(R.string.network);
			mlocation.time  = System.currentTimeMillis();
			// Address fields are filled only for network fixes, so a GPS MLocation carries
			// coordinates, radius, type and time only.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				
				// City is copied only when it is non-null. The other fields are concatenated with
				// "", so a null from the SDK becomes the literal text "null".
				if(location.getCity()!=null)
				mlocation.City = location.getCity();
				mlocation.Provice = ""+location.getProvince();
				mlocation.Street =""+ location.getStreet();
				mlocation.District =""+ location.getDistrict();
				
				mlocation.Address = ""+location.getAddrStr();
				mlocation.StreetNumber = ""+location.getStreetNumber();
			}
			for (LBSUtil.LocationListener l : listeners) {
				l.onLocationSuccess(mlocation);
			}
			Log.d("location", mlocation.toString());
			// Callbacks run before stop(), so they can rely on the list still being intact while
			// they are notified.
			stop();
			NorrariaLifeApplication.instance.getLocationClient().stop();
		} else {
			fail_times++;
			// fail_times has just been incremented, so it is always at least 1 here. The first
			// failing callback therefore notifies listeners at once, as long as the listener is
			// open.
			if (isOpen && fail_times >= 1) {
				for (LBSUtil.LocationListener l : listeners) {
					l.onLocationFail();
				}
				stop();
				NorrariaLifeApplication.instance.getLocationClient().stop();
			}
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {

	}

}
