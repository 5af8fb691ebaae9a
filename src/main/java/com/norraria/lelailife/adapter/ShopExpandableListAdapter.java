/*
 * Drives the left-side expandable category list. Groups are ShopDetailCategoryBean entries, and
 * each group's children come from its getChild_category list, which must not be null. A group or
 * child whose id equals currCategoryId is drawn in red. A collapsed group at selectedGroupPosition
 * is also red, whatever its id. Group and child views are inflated fresh on every call, and ids
 * are plain positions.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopDetailCategoryBean;
import com.norraria.lelailife.entity.ShopDetailCategoryChildrenBean;

import java.util.ArrayList;

/**
 * 全部分类列表左侧Adapter
 */
public class ShopExpandableListAdapter extends BaseExpandableListAdapter {
	private ArrayList<ShopDetailCategoryBean> groupList = null;
	private Context mContext;
	private LayoutInflater mInflater;

	// 选中的分组位置，收起时该分组文字高亮
	private int selectedGroupPosition = -1;

	/**
	 * -1 highlights nothing unless some category really has id -1.
	 */
	private int currCategoryId = -1;

	public ShopExpandableListAdapter(Context mContext, ArrayList<ShopDetailCategoryBean> groupList) {
		this.mContext = mContext;
		this.groupList = groupList;
		mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Only the group position is kept; childPosition is ignored.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		selectedGroupPosition = groupPosition;
	}

	public void setCurrentCategoryId(int currId) {
		this.currCategoryId = currId;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChild_category().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChild_category().get(childPosition);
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row.
		View view = mInflater.inflate(R.layout.shop_text_item, null);
		TextView textview = (TextView) view.findViewById(R.id.shop_item_tv);
		textview.setText(((ShopDetailCategoryBean) getGroup(groupPosition)).getName());
		textview.setTextColor(mContext.getResources().getColor(R.color.app_text));
		ImageView img = (ImageView) view.findViewById(R.id.shop_text_item_image);
		// With selectedGroupPosition 2, collapsed group 2 turns red even when its id differs;
		// expanded, its colour follows the id test alone.
		if (((ShopDetailCategoryBean) getGroup(groupPosition)).getId() == currCategoryId) {
			textview.setTextColor(mContext.getResources().getColor(R.color.index_red));
		} else {
			textview.setTextColor(mContext.getResources().getColor(R.color.app_normal_text));
		}
		if (!isExpanded) {
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_index_down));
			if (groupPosition == selectedGroupPosition) {
				textview.setTextColor(mContext.getResources().getColor(R.color.index_red));
			}
		} else {
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_index_up));
		}

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.shop_child_text_item, null);
		TextView tv = (TextView) view.findViewById(R.id.shop_text_item_line);
		TextView textview = (TextView) view.findViewById(R.id.shop_item_tv);
		TextView line = (TextView) view.findViewById(R.id.shop_text_item_right_line);
		textview.setText(((ShopDetailCategoryBean) getGroup(groupPosition)).getName());
		ImageView img = (ImageView) view.findViewById(R.id.shop_text_item_image);

		img.setVisibility(View.GONE);
		textview.setText(((ShopDetailCategoryChildrenBean) getChild(groupPosition, childPosition)).getName().toString());
		// The matching child shows the left marker and hides the right line; other children do the
		// reverse.
		if (((ShopDetailCategoryChildrenBean) getChild(groupPosition, childPosition)).getId() == currCategoryId) {
			tv.setVisibility(View.VISIBLE);
			textview.setTextColor(mContext.getResources().getColor(R.color.index_red));
			line.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
			textview.setTextColor(mContext.getResources().getColor(R.color.app_normal_text));
			line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
