// Stand-in for the PullToRefresh library (com.handmark, app's fork; not served by Maven Central):
// a pull-to-refresh ListView. The inner ListView takes the layout's attributes (divider, selector,
// padding...) and, as in the library, carries one empty header row of its own, so item positions
// seen by click listeners start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.setVisibility(View.VISIBLE);
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || !list.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || !list.canScrollVertically(1);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * The given view shows, and the list hides, while the adapter is empty. As in the library, a
	 * view that is in no layout yet is put in the list's place.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() == null) {
			addBesideRefreshableView(emptyView);
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
