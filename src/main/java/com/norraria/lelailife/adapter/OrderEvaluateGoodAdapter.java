/*
 * Lists the products of an order under review, each with its image, name, price, quantity and a
 * like icon. Tapping the icon flips the product's praise value between 1 and 0 on the Product
 * object in the adapter's data, then refreshes the list. The liked state therefore lives in that
 * data, where the caller can read it back.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Product;

import java.util.List;

/**
 * 订单评价商品
 * 
 */
public class OrderEvaluateGoodAdapter extends NorrariaBaseAdapter<Product> {

	public OrderEvaluateGoodAdapter(Context context, List<Product> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_evaluate_good;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			final Product pro) {
		ImageView img_pro = (ImageView) viewHolder
				.findViewById(R.id.img_order_evaluate_pro_1);// 商品图片
		TextView tv_pro_name = (TextView) viewHolder
				.findViewById(R.id.tv_order_evaluate_pro_name_1);// 商品名称
		TextView tv_pro_price = (TextView) viewHolder
				.findViewById(R.id.tv_order_evaluate_pro_price_1);// 商品价格
		TextView tv_pro_num = (TextView) viewHolder
				.findViewById(R.id.tv_order_evaluate_pro_num_1);// 商品数量
		final ImageView img_praise = (ImageView) viewHolder
				.findViewById(R.id.img_order_evaluate_pro_praise_1);// 商品是否点赞
		// The icon is chosen from the product on every bind, which is how a toggle becomes visible
		// after the refresh.
		if (pro.getProIsPraise() == 1) {
			img_praise.setImageResource(R.drawable.icon_appraise_zan_sel);
		} else {
			img_praise.setImageResource(R.drawable.icon_appraise_zan_nor);
		}
		BitmapUtil.setImageBitmap(img_pro, pro.getImageUrl());
		tv_pro_name.setText(pro.getTitle());
		tv_pro_price.setText("价格：￥" + pro.getNewPrice());
		tv_pro_num.setText("数量：" + pro.getNumOnShoppingCar());
		img_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any value other than 1 counts as not liked and becomes 1.
				if (pro.getProIsPraise() == 1) {
					pro.setProIsPraise(0);
				} else {
					pro.setProIsPraise(1);
				}
				// Redraws the rows so this one is bound again with the flipped icon.
				notifyDataSetChanged();
			}
		});

	}
}
