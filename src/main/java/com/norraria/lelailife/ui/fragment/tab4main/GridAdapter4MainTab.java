/*
 * Grid adapter for the main screen's tab buttons, drawing each Tab4Main as a title and an icon
 * whose colour and image come from the item itself.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * ClassName :类的作用：主界面button的适配器
 */
public class GridAdapter4MainTab extends NorrariaBaseAdapter<Tab4Main> {

	public GridAdapter4MainTab(Context context, ArrayList<Tab4Main> list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_tab4main;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Tab4Main item) {
		TextView textView4Name = (TextView) viewHolder.findViewById(R.id.item_tab4main_title);
		ImageView imageView = (ImageView) viewHolder.findViewById(R.id.item_tab4main_icon);
		textView4Name.setText(item.getTitle());
		// A selected tab uses its selected colour and icon, any other its normal pair; both
		// branches set both views, so a reused cell does not keep the other state's look.
		if (item.isSelected()) {
			textView4Name.setTextColor(item.getTitleColorSelected());
			imageView.setImageResource(item.getResIdSelected());
		} else {
			textView4Name.setTextColor(item.getTitleColor());
			imageView.setImageResource(item.getResId());
		}
	}
}
