/*
 * Callback that reports a view's new and old scroll offsets together with an intercept flag.
 */
package com.norraria.lelailife.topic;

import android.view.View;

public interface TopicScrollListener {
	public void onScrollChanged(View webView, int l, int t, int oldl, int oldt, boolean isIntercept);
}
