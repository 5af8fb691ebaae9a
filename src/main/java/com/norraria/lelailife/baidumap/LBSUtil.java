/*
 * Starts or refreshes a Baidu location lookup through the application-wide LocationClient and
 * shared MyLocationListenner, then registers a callback for the result. If the shared listener is
 * already open, it only asks the running client for another fix. Otherwise it configures the
 * client with GPS off, battery-saving mode, bd09ll coordinates, a 3000 ms scan span and addresses,
 * starts it, and marks the listener open.
 */
package com.norraria.lelailife.baidumap;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norraria.lelailife.NorrariaLifeApplication;

public class LBSUtil {
	
	public static void getBAIDUPlacename(Context context,
			LocationListener mLocationListener) {

		LocationClient mLocClient = NorrariaLifeApplication.instance
				.getLocationClient();
		MyLocationListenner mMyLocationListenner = NorrariaLifeApplication.instance
				.getMyLocationListenner();
		
		if (mMyLocationListenner.isOpen()) {
			mLocClient.requestLocation();
		} else {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(false);
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving
					);
			option.setCoorType("bd09ll");
			option.setScanSpan(3000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(false);
			// 设置locationClientOption
			mLocClient.setLocOption(option);
			mLocClient.start();
			mMyLocationListenner.open();
		}
		// A null callback is skipped. A non-null one is appended even while a request is already
		// running, so repeated calls stack callbacks until the listener's stop() clears them.
		if(mLocationListener!=null){
            mMyLocationListenner.setLocationListener(mLocationListener);
		}
	}

	public static interface LocationListener {
		void onLocationSuccess(MLocation mLocation);

		void onLocationFail();
	}

	public static final String[] wapType = { "cmwap", "Uniwap", "ctwap", "3gwap" };
}
