/*
 * Adapter for ShopBean rows built from the item_shop_details_other_shop layout. bindView looks up
 * the image, title, rating bar, comment count, feature and sold-order views of each row through
 * the ViewHolder.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopBean;

import java.util.List;

public class MerchantDetailsOthersShopAdapter extends
		NorrariaBaseAdapter<ShopBean> {

	public MerchantDetailsOthersShopAdapter(Context context,
			List<ShopBean> datas) {
		super(context, datas);
	}

	/**
	 * Each row inflates this layout, so it must contain every id that bindView looks up, or
	 * findViewById yields null.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_shop_details_other_shop;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			ShopBean shop) {
		ImageView img = (ImageView) viewHolder
				.findViewById(R.id.img_shop_details_others);
		TextView tv_title = (TextView) viewHolder
				.findViewById(R.id.tv_details_other_shop_title);
		RatingBar rb = (RatingBar) viewHolder
				.findViewById(R.id.details_other_shop_ratingbar_star);
		TextView tv_comment_num = (TextView) viewHolder
				.findViewById(R.id.tv_details_other_shop_comment_num);
		TextView tv_feature = (TextView) viewHolder
				.findViewById(R.id.tv_details_other_shop_feature);
		TextView tv_sold_order = (TextView) viewHolder
				.findViewById(R.id.tv_details_other_shop_sold_order_num);
	}

}
