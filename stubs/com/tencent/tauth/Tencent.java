// Stand-in for the QQ SDK (com.tencent.tauth, not served by Maven Central): the app's handle on QQ.
// QQ is not installed here: shareToQQ shares nothing and tells the listener so (onError, on the
// main looper).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "未安装QQ", null));
			}
		});
	}
}
