/*
 * Callback interface that reports list scroll direction and when scrolling starts.
 */
package com.norraria.lelailife.ui.customview;

import android.widget.AbsListView;

public interface ScrollDirectionListener {

	void onScrollUp();

	void onScrollDown();

	void onStartScroll(AbsListView view, int scrollState, int firstVisibleItem,
			int visibleItemCount);

}
