package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One short toast at a time: a new message replaces the one still showing.
 */
public class MyToast {

	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
