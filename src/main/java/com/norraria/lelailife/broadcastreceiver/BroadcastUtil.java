/*
 * Sends a broadcast carrying only an action through the application context, so callers need no
 * Context of their own.
 */
package com.norraria.lelailife.broadcastreceiver;

import android.content.Intent;

import com.norraria.lelailife.NorrariaLifeApplication;

public class BroadcastUtil {

	public static void sendBroadCast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		NorrariaLifeApplication.appContext.sendBroadcast(intent);
	}
}
