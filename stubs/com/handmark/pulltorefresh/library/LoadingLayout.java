// Stand-in for the PullToRefresh library (com.handmark, app's fork; not served by Maven Central):
// the header or footer of a pull-to-refresh view, a label above a sub label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	// which label shows: 0 pull, 1 release, 2 refreshing
	private int shown;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(label);
		subLabel = new TextView(context);
		subLabel.setGravity(Gravity.CENTER);
		subLabel.setVisibility(View.GONE);
		addView(subLabel);
		if (start) {
			pullLabel = "下拉刷新...";
			releaseLabel = "松开刷新...";
			refreshingLabel = "正在刷新...";
		} else {
			pullLabel = "上拉加载更多...";
			releaseLabel = "松开加载更多...";
			refreshingLabel = "正在加载...";
		}
		showPull();
	}

	void showPull() {
		shown = 0;
		label.setText(pullLabel);
	}

	void showRelease() {
		shown = 1;
		label.setText(releaseLabel);
	}

	void showRefreshing() {
		shown = 2;
		label.setText(refreshingLabel);
	}

	private void showCurrent() {
		label.setText(shown == 0 ? pullLabel : shown == 1 ? releaseLabel : refreshingLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		showCurrent();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		showCurrent();
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		showCurrent();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/** The app only clears the picture (null); this stand-in shows none. */
	@Override
	public void setLoadingDrawable(Drawable drawable) {
	}
}
