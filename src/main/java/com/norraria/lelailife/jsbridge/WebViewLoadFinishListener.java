/*
 * Listener told the WebView and URL when a page load finishes.
 */
package com.norraria.lelailife.jsbridge;

import android.webkit.WebView;

public interface WebViewLoadFinishListener {
	public void onLoadFinish(WebView view, String url);
}
