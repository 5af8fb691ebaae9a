/*
 * Binds order product rows with a name, quantity and a price formatted by MathUtil.dot2 after
 * parsing the price string with StringUtil.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.order.OrderProduct;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class OrderDetailsLvAdapter extends NorrariaBaseAdapter<OrderProduct> {

	public OrderDetailsLvAdapter(Context context, List<OrderProduct> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_details_lv;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			OrderProduct pro) {
		TextView tv_pro_name = (TextView) viewHolder
				.findViewById(R.id.item_order_details_pro_name);
		TextView tv_pro_price = (TextView) viewHolder
				.findViewById(R.id.item_order_details_price);
		TextView tv_pro_num = (TextView) viewHolder
				.findViewById(R.id.item_order_details_num);
		
		tv_pro_name.setText(pro.getName());
		// String.valueOf makes sure setText gets text; passing a bare int to TextView.setText
		// would look it up as a string resource id.
		tv_pro_num.setText(String.valueOf(pro.getQty()));
		// The price string is parsed to a double, passed through MathUtil.dot2, and prefixed with
		// a full-width currency sign.
		tv_pro_price.setText("￥" + MathUtil.dot2(StringUtil.str2Double(pro.getPrice())));
	}

}
