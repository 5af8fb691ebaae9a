/*
 * Binds each CategoryBean into an item_category_layout row, showing its local icon resource and
 * its name.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CategoryBean;

import java.util.List;

/**
 * 热门分类的listView适配器
 * 
 */
public class HotCategoryAdapter extends NorrariaBaseAdapter<CategoryBean> {

	public HotCategoryAdapter(Context context, List<CategoryBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_category_layout;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			CategoryBean item) {
		ImageView cateIcon = (ImageView) viewHolder.findViewById(R.id.cate_icon);
		TextView cateName = (TextView) viewHolder.findViewById(R.id.cate_name);
		ImageView select = (ImageView) viewHolder.findViewById(R.id.select_status);
		// The selection marker in the shared row layout is always hidden, so this list shows no
		// selected state.
		select.setVisibility(View.GONE);
		cateIcon.setImageResource(item.getImageResId());
		cateName.setText(item.getName());
	}
}
