// Stand-in for the app's native library com.norraria.c (its .so can't be had): getString, which
// hides a string, returns none (null); getPostData, the request encoding, passes the text through
// unchanged, and the replacement backend reads it so.
package com.norraria.c;

import android.content.Context;

public class NorrariaCUtil {

	public static String getString(Context context) {
		return null;
	}

	public static String getPostData(Context context, String data) {
		return data;
	}
}
