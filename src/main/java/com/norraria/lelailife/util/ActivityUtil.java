/*
 * Exits the app when called twice within three seconds; a slower call only records its time and
 * shows a toast.
 */
package com.norraria.lelailife.util;

import android.app.Activity;

import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

public class ActivityUtil {

	private static long lastBackTime = 0;
	
	public static void doubleClickExit(Activity activity){
		
		long nowTime = System.currentTimeMillis();
		if(nowTime-lastBackTime < 3000){
			NorrariaLifeActivity.exitApp();
			
		}else{
			lastBackTime = nowTime;
			ToastUtil.showToast(activity, "再按一次退出");
		}
		
	}
	
}
