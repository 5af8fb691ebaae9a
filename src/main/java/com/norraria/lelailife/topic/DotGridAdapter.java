/*
 * Draws a grid of `size` small images, one per position. The image at the selected index uses a
 * highlight drawable and every other image uses a plain one. Calling `setSelectPosition` stores
 * the new index and redraws the grid.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.DisplayUtil;

public class DotGridAdapter extends BaseAdapter {
	
	private int width;
	private int padding;
	
	/**
	 * Starts at 0, so position 0 is highlighted until `setSelectPosition` is called.
	 */
	private int selectPosition;
	
	int size ;
	
	Activity activity ;

	public DotGridAdapter(Activity activity, int size) {
		super();
		this.activity = activity;
		this.size = size ;
		
        // Sizes are converted from dp once here: each cell is 10dp square with 2dp of padding on
        // every side.
        width = DisplayUtil.dip2px(activity, 10);
        padding = DisplayUtil.dip2px(activity, 2);
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(activity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width) ;
		lp.width = width;
		lp.height = width;
		image.setLayoutParams(lp);
		image.setPadding(padding, padding, padding, padding);
		
		if (selectPosition == position) {
			image.setImageResource(R.drawable.img_yellow);
		} else {
			image.setImageResource(R.drawable.img_cycle);
		}

		return image;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

}
