/*
 * Fills a LinearLayout with one card per related product. Each card is two fifths of the screen
 * wide and shows a square image, the name, the current price, the original price when it is
 * higher, a corner badge and a number badge. Each card gets its own private click listener that
 * remembers the card's position, image and bean. That listener forwards taps to the shared
 * IndexMarketProductClickListener and tells the cart button apart from the rest of the card. The
 * layout is cleared first, so a repeated call rebuilds the cards rather than appending to them.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexMarketUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class ProductDetailOtherUtil {

	/**
	 * A null or empty list leaves the layout cleared and empty. Card width is screenWidth * 2 / 5,
	 * so a 1080 px screen gives 432 px cards with a 432 x 432 image.
	 */
	public static void addProductsView(Activity mActivity, LinearLayout competityLayout,
			ArrayList<ProductDetailOtherBean> competityInfos,
			IndexMarketUtil.IndexMarketProductClickListener clickListener) {
		competityLayout.removeAllViews();
		if (competityInfos != null && competityInfos.size() >= 1) {
			LayoutInflater layoutInflater = mActivity.getLayoutInflater();
			int size = competityInfos.size();
			int length = size;
			int width = NorrariaLifeActivity.screenWidth * 2 / 5;
			int height = width;
			for (int index = 0; index < length; index++) {
				ProductDetailOtherBean competityInfo = competityInfos.get(index % size);
				// The view is inflated with a null parent and then added, so addView gives it
				// default LinearLayout.LayoutParams, which the cast below relies on.
				View view = layoutInflater.inflate(R.layout.item_index_market_product, null);
				competityLayout.addView(view);

				LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				viewLayoutParams.width = width;
				view.setLayoutParams(viewLayoutParams);

				View lineRight = view.findViewById(R.id.item_index_market_product_right);
				// Only the last card hides its right divider, and INVISIBLE keeps its space so all
				// cards stay the same width.
				if (index == size - 1) {
					lineRight.setVisibility(View.INVISIBLE);
				}
				ImageView imageView = (ImageView) view.findViewById(R.id.item_index_market_product_icon);
				RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				imageLayoutParams.width = width;
				imageLayoutParams.height = height;
				imageView.setLayoutParams(imageLayoutParams);

				TextView textName = (TextView) view.findViewById(R.id.item_index_market_product_name);
				TextView textPrice = (TextView) view.findViewById(R.id.item_index_market_product_price);
				TextView textPriceOrig = (TextView) view.findViewById(R.id.item_index_market_product_orig_price);

				textName.setText(competityInfo.getName());
				textPrice.setText("￥" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
				double price = StringUtil.str2Double(competityInfo.getPrice());
				double originalPrice = StringUtil.str2Double(competityInfo.getOriginal_price());
				// The original price shows only when it is above the current price: a price of 8
				// with an original of 10 shows the original as well, while an equal or lower
				// original leaves that text empty.
				if (price >= originalPrice) {
					textPriceOrig.setText("");
				} else {
					textPriceOrig.setText("￥" + MathUtil.dot2(originalPrice));
				}

				ImageView cornerImgeView = (ImageView) view.findViewById(R.id.item_index_market_product_corner);
				BitmapUtil.setImageBitmap(cornerImgeView, competityInfo.getCorner_img(), -1);
				
				TextView text4Num = (TextView) view.findViewById(R.id.item_index_market_product_num);
				// The number badge is registered per product id together with its TextView and
				// bean.
				NumCornerManager.getInstance().addNumText(competityInfo.getProduct_id(), text4Num,competityInfo);
				
				// One listener serves both the whole card and its cart button, and onClick
				// separates them by view id.
				ProductOtherClickListener productClickListener = new ProductOtherClickListener(index, clickListener,
						imageView, competityInfo);
				view.findViewById(R.id.item_index_market_product_car).setOnClickListener(productClickListener);
				view.setOnClickListener(productClickListener);

				// The main image is requested last, with img_default_388 as the default image
				// argument.
				BitmapUtil.setImageBitmap(imageView, competityInfo.getImage(), R.drawable.img_default_388);
			}
		}
	}

	/**
	 * Stores the card's index, the outer callback, the card image and the bean, so the callback
	 * learns which card was tapped. The image view is passed on only for cart taps.
	 */
	private static class ProductOtherClickListener implements View.OnClickListener {
		private int position;
		private IndexMarketUtil.IndexMarketProductClickListener clickListener;
		private ImageView imageView;
		private ProductDetailOtherBean product;

		public ProductOtherClickListener(int position, IndexMarketUtil.IndexMarketProductClickListener clickListener,
				ImageView imageView, ProductDetailOtherBean product) {
			this.product = product;
			this.position = position;
			this.clickListener = clickListener;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View view) {
			// Without a callback, taps on the card or the cart button do nothing.
			if (clickListener != null) {
				if (R.id.item_index_market_product_car == view.getId()) {
					clickListener.carClick(imageView, position, product);
				} else {
					clickListener.productClick(position, product);
				}
			}
		}
	}

}
