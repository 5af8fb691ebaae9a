/*
 * Feeds an animated expandable list of shop categories: each group is a ShopDetailCategoryBean,
 * and its children come from getChild_category. A group or child whose id equals currCategoryId is
 * drawn in index_red; others use app_normal_text. A collapsed group at selectedGroupPosition is
 * also drawn red, and the group arrow switches between down and up with the expanded state. The
 * same GroupHolder class serves as the tag for both group and child rows.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopDetailCategoryBean;
import com.norraria.lelailife.entity.ShopDetailCategoryChildrenBean;
import com.norraria.lelailife.ui.customview.AnimatedExpandableListView;

import java.util.ArrayList;

public class ExampleAdapter extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * -1 in either field means nothing is selected.
	 */
	private int selectedGroupPosition = -1, currCategoryId = -1;
	private Context mContext;
	private ArrayList<ShopDetailCategoryBean> groupList;
	private LayoutInflater mInflater;

	public ExampleAdapter(Context mContext,
			ArrayList<ShopDetailCategoryBean> group) {
		this.mContext = mContext;
		this.groupList = group;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * childPosition is ignored; only the group index is kept.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		this.selectedGroupPosition = groupPosition;
	}

	public void setCurrentCategoryId(int id) {
		this.currCategoryId = id;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChild_category().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are simply their positions.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.shop_text_item, parent,
					false);
			holder.title = (TextView) convertView
					.findViewById(R.id.shop_item_tv);
			holder.img = (ImageView) convertView
					.findViewById(R.id.shop_text_item_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.title.setText(((ShopDetailCategoryBean) getGroup(groupPosition))
				.getName());
		// The text color is always replaced by one of the two branches below.
		holder.title.setTextColor(mContext.getResources().getColor(
				R.color.app_text));

		// The id check runs first, and the collapsed-selected check can then turn the title red.
		// For example, with group 2 selected and a non-matching id, the title is red while
		// collapsed and app_normal_text while expanded.
		if (((ShopDetailCategoryBean) getGroup(groupPosition)).getId() == currCategoryId) {
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.index_red));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.app_normal_text));
		}
		if (!isExpanded) {
			holder.img.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.img_index_down));
			if (groupPosition == selectedGroupPosition) {
				holder.title.setTextColor(mContext.getResources().getColor(
						R.color.index_red));
			}
		} else {
			holder.img.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.img_index_up));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows fill all four holder fields, while group rows leave line and rightLine unset.
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.shop_child_text_item,
					parent, false);
			holder.line = (TextView) convertView
					.findViewById(R.id.shop_text_item_line);
			holder.title = (TextView) convertView
					.findViewById(R.id.shop_item_tv);
			holder.rightLine = (TextView) convertView
					.findViewById(R.id.shop_text_item_right_line);
			holder.img = (ImageView) convertView
					.findViewById(R.id.shop_text_item_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Child rows never show the arrow image.
		holder.img.setVisibility(View.GONE);
		holder.title.setText(((ShopDetailCategoryChildrenBean) getChild(
				groupPosition, childPosition)).getName().toString());

		// The matching child shows its left line in red and hides the right line. Every other
		// child shows the right line instead, and the INVISIBLE setting keeps the layout width the
		// same.
		if (((ShopDetailCategoryChildrenBean) getChild(groupPosition,
				childPosition)).getId() == currCategoryId) {
			holder.line.setVisibility(View.VISIBLE);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.index_red));
			holder.rightLine.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.INVISIBLE);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.app_normal_text));
			holder.rightLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The child count reads the real category list, so getChild_category must be non-null for
		// every group.
		return groupList.get(groupPosition).getChild_category().size();
	}

	public static class GroupHolder {
		ImageView img;
		TextView line;
		TextView rightLine;
		TextView title;
	}
}
