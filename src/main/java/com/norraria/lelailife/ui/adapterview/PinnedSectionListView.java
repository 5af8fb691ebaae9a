package com.norraria.lelailife.ui.adapterview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SimpleSectionedListAdapter whose current section header stays pinned at the
 * top while the rows of its section scroll under it; the next header pushes it up and out.
 */
public class PinnedSectionListView extends ListView {

	private View pinnedView;
	/** The section and width pinnedView was last bound and laid out for. */
	private Object pinnedSection;
	private int pinnedWidth;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedView = null;
		pinnedSection = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SimpleSectionedListAdapter adapter = getSectionedAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int headers = getHeaderViewsCount();
		int first = getFirstVisiblePosition() - headers;
		if (first < 0 || first >= adapter.getCount()) {
			return;
		}
		// The header of the section the first visible row belongs to.
		int section = first;
		while (section >= 0 && !adapter.isSectionHeaderPosition(section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		// A header still fully in its own place needs no copy over it.
		if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}

		// Bound and laid out again only when another section is pinned or the width changed.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		Object item = adapter.getItem(section);
		if (pinnedView == null || item != pinnedSection || width != pinnedWidth) {
			pinnedView = adapter.getView(section, pinnedView, this);
			ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
			pinnedSection = item;
			pinnedWidth = width;
		}
		int height = pinnedView.getHeight();

		// The next header on screen pushes the pinned one up as it reaches it.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < adapter.getCount() && adapter.isSectionHeaderPosition(position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}

		int saveCount = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
				getPaddingTop() + height + offset);
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private SimpleSectionedListAdapter getSectionedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SimpleSectionedListAdapter
				? (SimpleSectionedListAdapter) adapter : null;
	}
}
