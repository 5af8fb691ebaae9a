package com.norraria.lelailife.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture into text for uploading: the compressed bytes in Base64.
 */
public class BitmapEncodeUtil {

	/**
	 * JPEG at quality 80, Base64 without line breaks; "" for no bitmap.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		return encode(bitmap, Bitmap.CompressFormat.JPEG, 80);
	}

	/**
	 * PNG (lossless), Base64 without line breaks; "" for no bitmap.
	 */
	public static String convertPngIconToString(Bitmap bitmap) {
		return encode(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	private static String encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || bitmap.isRecycled()) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
