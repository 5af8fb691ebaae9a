/*
 * Fills a LinearLayout with one inflated row per product bean, showing its image, name, price, an
 * optional original price and its sold count. Each row gets a click handler that passes the row's
 * list index back to the caller's ProductDetailClickListener.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class ProductDetailUtil {

	public static void addProductsView(Activity mActivity,LinearLayout productsView,
			ArrayList<ProductDetailOtherBean> competityInfos,ProductDetailClickListener listener) {
		// Rows are cleared first, so repeated calls replace the list rather than append to it; a
		// null or empty list leaves the container empty.
		productsView.removeAllViews();
		if (competityInfos == null || competityInfos.size() < 1)
			return;

		ProductDetailOtherBean competityInfo;
		View productItem;
		ImageView productIcon;
		TextView productNamdTextView;
		TextView productPriceTextView;
		TextView productOldPriceTextView;
		TextView productNumTextView;
		LayoutInflater inflater = mActivity.getLayoutInflater();
		int size = competityInfos.size();
		for (int i = 0, j = size; i < j; i++) {
			competityInfo = competityInfos.get(i % size);
			productItem = inflater.inflate(
					R.layout.item_product_other_layout, null);
			productsView.addView(productItem);
			productIcon = (ImageView) productItem
					.findViewById(R.id.img_pro_details_one);
			productNamdTextView = (TextView) productItem
					.findViewById(R.id.tv_pro_details_name_one);
			productPriceTextView = (TextView) productItem
					.findViewById(R.id.tv_pro_details_new_price_one);
			productOldPriceTextView = (TextView) productItem
					.findViewById(R.id.tv_pro_details_old_price);
			productNumTextView = (TextView) productItem
					.findViewById(R.id.tv_pro_details_num_one);

			BitmapUtil.setImageBitmap(productIcon,competityInfo.getImage());
			productNamdTextView.setText((competityInfo.getName()));
			productPriceTextView.setText(MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
			// The original price shows only when it is present and above the current price.
			// Example: price "9.9" and original "12" shows the money sign plus 12 formatted by
			// MathUtil.dot2; an original of "9.9", or a blank one, hides the view.
			if(StringUtil.isNull(competityInfo.getOriginal_price())||StringUtil.str2Double(competityInfo.getOriginal_price())<=StringUtil.str2Double(competityInfo.getPrice())){
				//隐藏原价
				productOldPriceTextView.setVisibility(View.GONE);
			}else{
				productOldPriceTextView.setVisibility(View.VISIBLE);
				productOldPriceTextView.setText(StringUtil.getString4ResId(R.string.money_sign)+MathUtil.dot2(StringUtil.str2Double(competityInfo.getOriginal_price())));
			}

			productNumTextView.setText("已售"+competityInfo.getSold()+"件");

			if(listener!=null){
				// With a null listener the rows get no click handler; the captured index i matches
				// the product's position in competityInfos.
				productItem.setOnClickListener(new ProductClickListener(i,listener));
			}
		}
	}

	/**
	 * Binds one row index to the caller's callback, so the callback learns which product was
	 * tapped.
	 */
	private static class ProductClickListener implements View.OnClickListener {

		private int position;
		private ProductDetailClickListener clickListener;

		public ProductClickListener(int position,ProductDetailClickListener clickListener) {
			this.position = position;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View view) {
			if(clickListener!=null)clickListener.productClick(position);
		}

	}

	/**
	 * Implemented by the caller; position is the index into the list passed to addProductsView.
	 */
	public interface ProductDetailClickListener{
		public void productClick(int position);
	}
}
