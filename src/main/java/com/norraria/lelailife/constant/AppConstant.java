/*
 * Holds app-wide fixed values plus two mutable statics, deviceId and APP_CHANNEL; init()
 * overwrites deviceId with the value TelephonyManager reports for this phone.
 */
package com.norraria.lelailife.constant;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norraria.lelailife.NorrariaLifeApplication;

public class AppConstant {

	public static String deviceId = ".pic";
	public static final String PicDir4Hide = ".pic";
	public static final String AppDir = "lelailife";

	public static String APP_CHANNEL = "";
	public static final boolean shouldSig = true;

	/**
	 * Needs NorrariaLifeApplication.appContext set first; until this runs, deviceId keeps its initial
	 * value.
	 */
	public static void init() {
		TelephonyManager phoneMgr = (TelephonyManager) NorrariaLifeApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager can return null here, in which case deviceId becomes null instead of
		// keeping its earlier value.
		deviceId = phoneMgr.getDeviceId();
	}

}
