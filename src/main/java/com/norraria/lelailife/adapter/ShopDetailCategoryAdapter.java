/*
 * Binds parent category names into a choice list and colours the checked one with the highlight
 * colour. A blank name is replaced in the bean itself with a placeholder built from the row
 * position, so the placeholder stays after later binds.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopDetailCategoryBean;

import java.util.List;

/**
 * 商家详情 父目录
 * 
 */
public class ShopDetailCategoryAdapter extends NorrariaBaseAdapter<ShopDetailCategoryBean> {
	private Context context;

	public ShopDetailCategoryAdapter(Context context, List<ShopDetailCategoryBean> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_nearby_merchant_choose;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, ShopDetailCategoryBean item) {
		TextView name = (TextView) viewHolder.findViewById(R.id.tv_choose);
		// Writing into the bean means the row at position 3 keeps "分类3" even if the list is later
		// reordered.
		if (item != null && TextUtils.isEmpty(item.getName())) {
			item.setName("分类" + position);
		}

		if (item.isChecked()) {
			name.setTextColor(context.getResources().getColor(R.color.highlight));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.app_text));
		}
		name.setText(item.getName());
	}

}
