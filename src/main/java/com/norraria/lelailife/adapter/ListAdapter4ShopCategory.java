/*
 * Binds each in-shop category title into an item_shop_category_list row, using a text size in sp
 * held by the adapter.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CategoryInShop;

import java.util.List;

public class ListAdapter4ShopCategory extends NorrariaBaseAdapter<CategoryInShop> {

	/**
	 * Default of 16 sp, applied to every row on each bind.
	 */
	private int textSize = 16;
	
	public ListAdapter4ShopCategory(Context context,
			List<CategoryInShop> categoryInShops) {
		super(context, categoryInShops);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_shop_category_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			CategoryInShop item) {
		TextView text4CategoryName = (TextView) viewHolder.findViewById(R.id.item_shop_category_name);
		text4CategoryName.setText(item.getTitle());
		text4CategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * The new size appears when rows are next bound; this setter does not refresh the list.
	 */
	public void setTextSize(int textSize){
		this.textSize = textSize;
	}
}
