/*
 * Feeds an expandable list where each group is a banner image and each child row shows two
 * products from the matching list in eventProducts. images and eventProducts are parallel lists
 * indexed by group position. getChildrenCount halves each product list, rounding up. getChildView
 * fills slot 0, and also slot 1 unless the row is the last one of an odd-sized list, through
 * TopicNewViewUtil. The canImage flag is passed to every bind so image loading can be switched
 * off, and setCanImage refreshes the list when it changes.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

import java.util.ArrayList;

/**
 * 热门专题的一级页面
 * 
 * 
 */
public class TopicNewListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private ArrayList<String> images;
	private ArrayList<ArrayList<ProductDetailOtherBean>> eventProducts;
	private TopicProductClickListener.TopicClickListener topicClickListener;
	/** 是否加载图片 */
	private boolean canImage;

	public TopicNewListAdapter(Activity activity, ArrayList<String> images,
			ArrayList<ArrayList<ProductDetailOtherBean>> eventProducts,
			TopicProductClickListener.TopicClickListener topicClickListener) {
		this.activity = activity;
		this.images = images;
		this.eventProducts = eventProducts;
		this.topicClickListener = topicClickListener;
		canImage = true;
	}

	@Override
	public int getGroupCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The guard checks against the image count, so eventProducts needs at least as many
		// entries as images; a null product list yields no children, and 5 products give 2 + 1 = 3
		// rows.
		if (groupPosition < getGroupCount()) {
			ArrayList<ProductDetailOtherBean> products = eventProducts
					.get(groupPosition);
			if (products != null) {
				int size = products.size();
				int value = size / 2;
				int mod = size % 2;
				if (mod == 0) {
					return value;
				} else {
					return value + 1;
				}
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return images.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return eventProducts.get(groupPosition).get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.topic_event_img, null);
			holder = new GroupHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.topic_event_img);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img
				.getLayoutParams();
		// Banner height keeps a 60:640 ratio to the screen width; a 720px wide screen gives 720 *
		// 60 / 640 = 67px after integer division.
		layoutParams.height = NorrariaLifeActivity.screenWidth * 60 / 640;
		holder.img.setLayoutParams(layoutParams);

		BitmapUtil.setImageBitmap(holder.img, images.get(groupPosition),
				-1);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ArrayList<ProductDetailOtherBean> products = eventProducts
				.get(groupPosition);
		ProductDetailOtherBean competityInfo = products.get(childPosition);

		// The tag is compared by identity with the product at childPosition; a view whose tag
		// differs is inflated again rather than reused, and only full rows get tagged.
		if (convertView == null || convertView.getTag() != competityInfo) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.topic_new_item, null);
		}

		View view0 = convertView.findViewById(R.id.topic_new_item_0_view);
		View view1 = convertView.findViewById(R.id.topic_new_item_1_view);
		int position = childPosition;
		int size = products.size();
		// Repeats the row count of getChildrenCount to detect the last row; with 5 products value
		// becomes 3 and mod 1, so row 2 shows only product 4 and hides slot 1.
		int value = size / 2;
		int mod = size % 2;
		if (mod != 0) {
			value++;
		}
		if (position == value - 1 && mod != 0) {
			view1.setVisibility(View.GONE);
			// mod of a division by two can only be 1 here, so case 1 is the single branch needed.
			switch (mod) {
			case 1:
				TopicNewViewUtil.setProductView(activity, 0,
						products.get(position * 2), view0, topicClickListener,
						canImage);
				break;
			}
		} else {
			TopicNewViewUtil.setProductView(activity, 0,
					products.get(position * 2), view0, topicClickListener,
					canImage);

			view1.setVisibility(View.VISIBLE);
			TopicNewViewUtil.setProductView(activity, 1,
					products.get(position * 2 + 1), view1, topicClickListener,
					canImage);

			convertView.setTag(competityInfo);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean isCanImage() {
		return canImage;
	}

	/**
	 * 设置是否加载图片
	 */
	public void setCanImage(boolean isCanImage) {
		this.canImage = isCanImage;
		// Rebinding the rows makes each visible row pick up the new flag.
		notifyDataSetChanged();
	}

	/**
	 * Holds the banner ImageView in the group view's tag so findViewById runs once per inflated
	 * view.
	 */
	class GroupHolder {
		public ImageView img;
	}
}
