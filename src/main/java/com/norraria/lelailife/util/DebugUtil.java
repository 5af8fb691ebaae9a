/*
 * Writes error-level logcat lines only after setDebugState(true); the flag starts false.
 */
package com.norraria.lelailife.util;

import android.util.Log;

public class DebugUtil {

	public static boolean isDebugState = false;
	
	public static void log(Object key,Object value){
		
		// A null key or value is dropped silently.
		if(key == null || value == null)
			return;
		
		if(isDebugState){
			Log.e(key.toString(), value.toString());
		}
		
	}
	
	public static boolean isDebugState() {
		return isDebugState;
	}

	public static void setDebugState(boolean isDebugState) {
		DebugUtil.isDebugState = isDebugState;
	}
	
	
}
