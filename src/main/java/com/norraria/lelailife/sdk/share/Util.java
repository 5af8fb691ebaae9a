package com.norraria.lelailife.sdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.norraria.lelailife.util.ToastUtil;

/**
 * Small helpers for the share and payment screens.
 */
public class Util {

	/**
	 * The bitmap as PNG bytes, e.g. for a WeChat thumbnail. needRecycle frees the bitmap
	 * afterwards. A null bitmap gives no bytes.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return new byte[0];
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * A short toast shown on the activity's UI thread, so it may be called from any thread.
	 */
	public static void toastMessage(Activity activity, String message) {
		ToastUtil.showToast(activity, message);
	}
}
