/*
 * Binds child category names into the same choice layout the parent list uses and highlights the
 * checked entry. Blank names get a position-based placeholder that is written back into the bean,
 * so it persists across later binds.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopDetailCategoryChildrenBean;

import java.util.List;

/**
 * 商家详情子分类目录
 * 
 */
public class ShopDetailCategoryChildrenAdapter extends NorrariaBaseAdapter<ShopDetailCategoryChildrenBean> {

	public ShopDetailCategoryChildrenAdapter(Context context, List<ShopDetailCategoryChildrenBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_nearby_merchant_choose;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, ShopDetailCategoryChildrenBean item) {
		TextView name = (TextView) viewHolder.findViewById(R.id.tv_choose);
		// The placeholder is stored in the bean, so position 2 keeps "分类2" from then on.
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
