/*
 * Adapts two parallel lists to an expandable list: groups holds the title of each group, and
 * children at the same position holds its categories. Each group has at most one child row, a grid
 * built in getChildView that grows to show every category, so the list scrolls and the grid does
 * not. A children list shorter than groups, or an empty entry, leaves that group without a child
 * row.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CategoryBean;

import java.util.ArrayList;

/**
 * Service categories by group: each group row shows its name, and its one child row shows the
 * group's categories as a grid of icons (DispatchGridAdapter).
 */
public class DispatchAdapter extends BaseExpandableListAdapter {

	/**
	 * Grid cells per row.
	 */
	private static final int COLUMNS = 4;

	private Context context;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<CategoryBean>> children;

	public DispatchAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<CategoryBean>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	/**
	 * One grid row for a group that has categories, none otherwise.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<CategoryBean> list = getChildList(groupPosition);
		return list == null || list.isEmpty() ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/**
	 * The group's list of categories (the one child row holds them all).
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildList(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Group headers are recycled; only the title text is rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.title_list_view_head,
					parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title_list_view);
		title.setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		GridView gridView;
		// A recycled grid is reused, but it gets a fresh DispatchGridAdapter for this group on
		// every bind.
		if (convertView instanceof GridView) {
			gridView = (GridView) convertView;
		} else {
			gridView = new FullHeightGridView(context);
			gridView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setNumColumns(COLUMNS);
			gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		gridView.setAdapter(new DispatchGridAdapter(context, getChildList(groupPosition)));
		return gridView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The grid row as a whole is not selectable in the list.
		return false;
	}

	private ArrayList<CategoryBean> getChildList(int groupPosition) {
		// Also covers groups that have no matching entry in children.
		if (children == null || groupPosition >= children.size()) {
			return null;
		}
		return children.get(groupPosition);
	}

	/**
	 * A grid inside a list row: it takes the height of all its rows instead of scrolling.
	 */
	private static class FullHeightGridView extends GridView {

		public FullHeightGridView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// AT_MOST with a very large size lets the GridView measure all of its rows at full
			// height. The shift keeps the size within the 30 bits MeasureSpec has for it:
			// Integer.MAX_VALUE >> 2 is 536870911.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
