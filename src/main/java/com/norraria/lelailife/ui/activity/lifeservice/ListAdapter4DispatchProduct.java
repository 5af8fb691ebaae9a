/*
 * Turns a product list into rows grouped by shop. Only the first row of each consecutive run of
 * products from one shop shows the shop name, and the last row of a run gets its own background.
 * Runs are found by comparing each product's Shop with its neighbours by reference, so one shop's
 * products must be adjacent and share one Shop object. Tapping a row opens ProductDetailsActivity
 * with the shop id, product id and product title.
 */
package com.norraria.lelailife.ui.activity.lifeservice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class ListAdapter4DispatchProduct extends NorrariaBaseAdapter<Product> {

	/**
	 * Kept so bindView can read the products before and after the current position.
	 */
	List<Product> mProducts;

	public ListAdapter4DispatchProduct(Context context, List<Product> lstP) {
		super(context, lstP);
		mProducts = lstP;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_dispatch_product;
	}

	@Override
	public void bindView(ViewHolder holder, int position, Product item) {

		DispatchClickListener listener = new DispatchClickListener(
				item);

		// 设置商家
		TextView text4ShopName = (TextView) holder
				.findViewById(R.id.item_dispatch_product_shop_name);
		// For the first row shopyPre stays null, so it always shows its shop name.
		Shop shop = item.getShop();
		Shop shopyPre = null;
		if (position != 0)
			shopyPre = mProducts.get(position - 1).getShop();
		// Both visibility cases are set because rows are recycled and may still hold the state of
		// an earlier product. For example, with products 1–2 from shop 1, row 1 shows the name and
		// row 2 hides it.
		if (shop == shopyPre) {
			text4ShopName.setVisibility(View.GONE);
		}

		if (shop != shopyPre) {
			text4ShopName.setVisibility(View.VISIBLE);
			text4ShopName.setText(shop.getTitle());
		}

		// 设置背景
		View view4Product = holder.findViewById(R.id.item_dispatch_product_view);
		view4Product.setOnClickListener(listener);
		// For the last row shopNext stays null, so it always gets the closing background. For
		// example, row 2 has shop 2 next, so it ends shop 1's run and gets
		// bg_shoppingcar_product_last, while row 1 gets the normal background.
		Shop shopNext = null;
		if (position != getCount() - 1)
			shopNext = mProducts.get(position + 1).getShop();
		if (shop == shopNext) {
			view4Product.setBackgroundResource(R.drawable.bg_shoppingcar_product);
		} else {
			view4Product.setBackgroundResource(R.drawable.bg_shoppingcar_product_last);
		}

		// 设置商品属性
		Product product = item;
		TextView text4ProductName = (TextView) holder
				.findViewById(R.id.item_dispatch_product_name);
		TextView text4ProductNewprice = (TextView) holder
				.findViewById(R.id.item_dispatch_product_newprice);
		// The price is shown as the money-sign string followed by the new price, for example the
		// sign then 16 for product 0.
		text4ProductNewprice.setText(new StringBuilder().append(
				StringUtil.getString4ResId(R.string.money_sign)).append(
				product.getNewPrice()).toString());
		text4ProductName.setText(product.getTitle());
		ImageView image4ProductIcon = (ImageView) holder
				.findViewById(R.id.item_dispatch_product_icon);
		BitmapUtil.setImageBitmap(image4ProductIcon, product.getImageUrl());
	}

	/**
	 * Holds the product of one row so a tap opens that product's details; a new one is made on
	 * every bind.
	 */
	class DispatchClickListener implements View.OnClickListener {

		private Shop mShop;
		private Product mProduct;

		public DispatchClickListener(Product product) {
			mShop = product.getShop();
			mProduct = product;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_dispatch_product_view:
				Intent productIntent=new Intent(context,ProductDetailsActivity.class);
				// The store id is read from the product's shop at tap time, so it is the shop's
				// current id.
				productIntent.putExtra(HttpStringConstant.StoreId,mProduct.getShop().getId());
				productIntent.putExtra(HttpStringConstant.ProductId,mProduct.getId());
				productIntent.putExtra(HttpStringConstant.ProductName,mProduct.getTitle());
				context.startActivity(productIntent);
				break;

			default:
				break;
			}
		}
	}
}
