/*
 * Grid adapter for hot categories that always shows one more cell than its list holds: each list
 * item is drawn with its name and a thumbnail loaded through BitmapUtil, and the final cell is a
 * fixed add-category entry with a local icon.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.CategoryBean;

import java.util.ArrayList;

/**
 * ClassName :类的作用：首页热门分类/附近热门分类适配器
 */
public class GridAdapter4IndexCategory extends NorrariaBaseAdapter<CategoryBean> {
	public GridAdapter4IndexCategory(Context context,
			ArrayList<CategoryBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// One extra cell for the add entry; a list of 5 beans gives 6 cells, with the add entry at
		// position 5.
		return super.getCount() + 1;
	}

	@Override
	public CategoryBean getItem(int position) {
		if (position == getCount() - 1) {
			return null;
		} else {
			return super.getItem(position);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_fragment_index_category;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			CategoryBean item) {
		TextView textView4Name = (TextView) viewHolder
				.findViewById(R.id.item_fragmengt_index_category_name);
		ImageView imageView = (ImageView) viewHolder
				.findViewById(R.id.item_fragmengt_index_category_icon);
		// The last position is the add entry, whose item is null, so it is drawn from fixed text
		// and a drawable without touching item.
		if (position == getCount() - 1) {
			textView4Name.setText("添加常用类目");
			imageView.setImageResource(R.drawable.icon_add_category);
		} else {
			textView4Name.setText(item.getName());
			BitmapUtil.setImageBitmap(imageView, item.getThumbnail());
		}
	}
}
