package com.norraria.lelailife.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkStateUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean hasNetWorkConection(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The active network's type as a short name: "WIFI", "MOBILE" (with its subtype, e.g.
	 * "MOBILE_LTE"), or "NONE" without a connection.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		String name = info.getTypeName();
		if (info.getType() == ConnectivityManager.TYPE_MOBILE
				&& !StringUtil.isEmptyString(info.getSubtypeName())) {
			name = name + "_" + info.getSubtypeName();
		}
		return name == null ? "UNKNOWN" : name.toUpperCase();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
