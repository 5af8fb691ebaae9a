package com.norraria.lelailife.util;

import android.content.Context;

/**
 * 单位转换
 */
public class DisplayUtil {

	/**
	 * dp to pixels for the screen's density, rounded, e.g. 10dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
