// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata, not served by Maven
// Central): every call does nothing; no event leaves the app.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {

	public static boolean LOG_ON = false;

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
	}
}
