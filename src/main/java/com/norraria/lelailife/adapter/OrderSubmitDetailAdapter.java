/*
 * Shows each product of an order being submitted, from ShopDetailBean: image, name, quantity,
 * price, and a crossed-out original price when it is higher. Prices are parsed from strings with
 * StringUtil, passed through MathUtil.dot2 and prefixed with the money_sign string resource.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class OrderSubmitDetailAdapter extends
		NorrariaBaseAdapter<ShopDetailBean> {

	public OrderSubmitDetailAdapter(Context context, List<ShopDetailBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_submit_detail;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			ShopDetailBean item) {
		ImageView img = (ImageView) viewHolder
				.findViewById(R.id.item_order_submit_detail_img);
		TextView title = (TextView) viewHolder
				.findViewById(R.id.item_order_submit_detail_name);
		TextView price = (TextView) viewHolder
				.findViewById(R.id.item_order_submit_detail_price);
		TextView oldPrice = (TextView) viewHolder
				.findViewById(R.id.item_order_submit_detail_oldprice);
		TextView text = (TextView) viewHolder
				.findViewById(R.id.item_order_submit_detail_num);

		BitmapUtil.setImageBitmap(img, item.getImage());
		title.setText(item.getName());
		// The quantity is shown with an "x" prefix, so a quantity of 2 reads "x2".
		text.setText("x" + item.getQty());
		price.setText(StringUtil.getString4ResId(R.string.money_sign)
				+ MathUtil.dot2(StringUtil.str2Double(item.getPrice())));
		// The old price is hidden when it is missing or not above the current price. For example,
		// original "20" and price "15" shows it, while "15" and "15" hides it. Visibility is set
		// in both branches for reused rows.
		if (StringUtil.isNull(item.getOriginal_price())
				|| (StringUtil.str2Double(item.getOriginal_price()) <= StringUtil
						.str2Double(item.getPrice()))) {
			oldPrice.setVisibility(View.GONE);
		} else {
			oldPrice.setVisibility(View.VISIBLE);
			oldPrice.setText(StringUtil.getString4ResId(R.string.money_sign)
					+ MathUtil.dot2(StringUtil.str2Double(item
							.getOriginal_price())));
		}
	}
}
