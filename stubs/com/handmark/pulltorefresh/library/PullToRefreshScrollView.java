// Stand-in for the PullToRefresh library (com.handmark, app's fork; not served by Maven Central):
// a pull-to-refresh ScrollView. As in the app's fork, the inner (refreshable) view is the app's
// ObservableScrollView; the layout's child goes into it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.norraria.lelailife.ui.customview.ObservableScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ObservableScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		scrollView.setVisibility(View.VISIBLE);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
