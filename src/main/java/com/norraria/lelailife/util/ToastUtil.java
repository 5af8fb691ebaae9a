package com.norraria.lelailife.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A call from a worker thread is moved to the main thread; an empty text shows
 * nothing.
 */
public class ToastUtil {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String msg) {
		if (context == null || StringUtil.isEmptyString(msg)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
