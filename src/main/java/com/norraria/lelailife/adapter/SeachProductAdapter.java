/*
 * Shows one search result per row, with name, prices, sold count, image and the quantity already
 * in the cart, and turns row taps into detail navigation or cart changes. bindView reads the cart
 * count from the hosting CarBaseActivity on every bind, so the rows follow the cart rather than
 * holding their own count. Each bind makes a CategoryProductClickListener for its item. After a
 * handled click that listener changes the item's count, calls notifyDataSetChanged and passes the
 * item to SearchProductActivity.updateCarItem. The context must therefore be both a
 * CarBaseActivity and a SearchProductActivity.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.SearchProductActivity;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SeachProductAdapter extends NorrariaBaseAdapter<ShopDetailBean> {

	/**
	 * Store id that bindView copies onto every bound item; it is also sent with the search
	 * analytics and the detail Intent, so set it with setStroe_Id before the list binds.
	 */
	private int store_id;

	public void setStroe_Id(int stroe_id) {
		store_id = stroe_id;
	}

	public SeachProductAdapter(Context context, List<ShopDetailBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_category_product_list;
	}

	LinearLayout ll_pro_num;

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			final ShopDetailBean item) {

		// The count is read again on every bind, so a recycled row never shows a count left over
		// from another product.
		item.setStore_id(store_id);
		// 设置购物车数量
		item.setCount(((CarBaseActivity) context).getCarCount(item));

		LinearLayout layout = (LinearLayout) viewHolder
				.findViewById(R.id.item_category_product_view);
		View ll_pro_num = viewHolder
				.findViewById(R.id.ll_pay_pro_num);
		View ll_pro_numbg = (View) viewHolder
				.findViewById(R.id.ll_pay_pro_num_bg);
		Button noNumBtn = (Button) viewHolder.findViewById(R.id.buy_category);
		// Sold-out is the exact string "1"; any other value, null included, shows the normal buy
		// label.
		if ("1".equals(item.getSold_out())) {
			noNumBtn.setText("抢光了");
			noNumBtn.setTextColor(Color.WHITE);
		} else {
			noNumBtn.setText("购买");
			noNumBtn.setTextColor(Color.rgb(102, 102, 102));
		}
		TextView text4CategoryName = (TextView) viewHolder
				.findViewById(R.id.item_category_product_category_name);
		text4CategoryName.setVisibility(View.GONE);
		TextView textSoldNum = (TextView) viewHolder
				.findViewById(R.id.item_category_product_send_num);

		TextView text4ProductName = (TextView) viewHolder
				.findViewById(R.id.item_category_product_name);
		TextView text4ProductNewprice = (TextView) viewHolder
				.findViewById(R.id.item_category_product_newprice);
		// The new price is the money-sign string followed by the price parsed as a double and
		// passed through MathUtil.dot2.
		text4ProductNewprice
				.setText(new StringBuilder(String.valueOf(StringUtil
						.getString4ResId(R.string.money_sign))).append(
						MathUtil.dot2(StringUtil.str2Double(item.getPrice())))
						.toString());
		text4ProductName.setText(item.getName());

		ImageView image4ProductIcon = (ImageView) viewHolder
				.findViewById(R.id.item_category_product_icon);
		BitmapUtil.setImageBitmap(image4ProductIcon, item.getImage());

		ImageView image4ProductCorner = (ImageView) viewHolder
				.findViewById(R.id.item_category_product_corner);
		BitmapUtil.setImageBitmap(image4ProductCorner, item.getCorner_img(),
				-1);

		CategoryProductClickListener categoryProductClickListener = new CategoryProductClickListener(

				item, image4ProductIcon);

		TextView text4ProductOldprice = (TextView) viewHolder
				.findViewById(R.id.item_category_product_oldprice);
		TextView text4ProductNum = (TextView) viewHolder
				.findViewById(R.id.item_category_product_num);
		ImageView view4ProductNumAdd = (ImageView) viewHolder
				.findViewById(R.id.item_category_product_num_add);
		View view4ProductNumMinus = (View) viewHolder
				.findViewById(R.id.item_category_product_num_minus);
		// The old price shows only when it is present and higher than the current price: original
		// "12" and price "10" shows it, while "10" and "10" hides it.
		if (StringUtil.isNull(item.getOriginal_price())
				|| StringUtil.str2Double(item.getOriginal_price()) <= StringUtil
						.str2Double(item.getPrice())) {
			text4ProductOldprice.setVisibility(View.GONE);
		} else {
			text4ProductOldprice.setVisibility(View.VISIBLE);
			text4ProductOldprice.setText(new StringBuilder(String.valueOf(StringUtil
					.getString4ResId(R.string.money_sign))).append(
					MathUtil.dot2(StringUtil.str2Double(item
							.getOriginal_price()))).toString());
		}
		text4ProductNum.setText(item.getCount() + "");

		textSoldNum.setText("已售" + item.getSold() + "件");

		view4ProductNumAdd.setOnClickListener(categoryProductClickListener);
		// With zero in the cart the row shows the buy button and hides the count, minus and
		// quantity panel; with one or more it does the reverse.
		if (item.getCount() == 0) {
			text4ProductNum.setVisibility(View.GONE);
			view4ProductNumMinus.setVisibility(View.GONE);
			ll_pro_numbg.setBackgroundResource(R.drawable.color_null);
			view4ProductNumAdd.setImageResource(R.drawable.car_add);
			noNumBtn.setVisibility(View.VISIBLE);
			ll_pro_num.setVisibility(View.GONE);
		} else {
			text4ProductNum.setVisibility(View.VISIBLE);
			view4ProductNumMinus.setVisibility(View.VISIBLE);
			ll_pro_numbg.setBackgroundResource(R.drawable.bg_num_edit);
			noNumBtn.setVisibility(View.GONE);
			ll_pro_num.setVisibility(View.VISIBLE);
		}

		// A single listener serves the add, minus, row and buy views and tells them apart by view
		// id in onClick.
		view4ProductNumMinus.setOnClickListener(categoryProductClickListener);

		layout.setOnClickListener(categoryProductClickListener);
		noNumBtn.setOnClickListener(categoryProductClickListener);

	}

	/**
	 * Lowers the count by one and hides the given view when the count reaches zero; a count
	 * already below one is left unchanged, but onClick still refreshes the list and updates the
	 * cart.
	 */
	private void minusNum(View view, ShopDetailBean bean) {
		int num = bean.getCount();
		if (num < 1) {
			return;
		}
		bean.setCount(--num);
		if (num == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Search keyword reported with the search result analytics when a row is opened.
	 */
	private String keyWord;

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Holds the bound item and its icon view, so a click acts on the product that was bound to
	 * that row.
	 */
	class CategoryProductClickListener implements View.OnClickListener {

		private ShopDetailBean mBean;
		private ImageView proImg;

		public CategoryProductClickListener(ShopDetailBean bean,
				ImageView proImg) {

			mBean = bean;
			this.proImg = proImg;

		}

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			// Opening the details sends the product's id, name, image, price, sold-out flag and
			// current cart count in the Intent.
			case R.id.item_category_product_view:// 商品详情
				// 商品列表搜索结果
				UploadData.searchResultData(keyWord, store_id,
						mBean.getProduct_id());
				TCAgent.onEvent(context, "商品列表操作", "选择商品");
				Intent intent = new Intent(context,
						ProductDetailsActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, store_id);
				intent.putExtra(HttpStringConstant.ProductId,
						mBean.getProduct_id());
				intent.putExtra(HttpStringConstant.ProductName, mBean.getName());
				intent.putExtra(HttpStringConstant.ProductImg, mBean.getImage());
				intent.putExtra(HttpStringConstant.Price, mBean.getPrice());
				intent.putExtra(HttpStringConstant.SOLD_OUT, mBean.getSold_out());
				intent.putExtra(HttpStringConstant.Qty, mBean.getCount());
				context.startActivity(intent);
				break;
			// When the product is not sold out this case runs on into the add case, so the buy
			// button also adds one unit after the add-to-cart analytics call.
			case R.id.buy_category:
				if ("1".equals(mBean.getSold_out())) {
					ToastUtil.showToast(context, "该商品已抢光");
					break;
				} else {
					UploadData.addShopcart(store_id, mBean.getProduct_id());
				}
				// 继续执行加入购物车
			case R.id.item_category_product_num_add:
				// showPathAnimation decides whether the add goes ahead; when it returns false,
				// onClick returns before the count, the list refresh or the cart update.
				boolean isAdd = ((CarBaseActivity) context)
						.showPathAnimation(mBean
								.getImage(), proImg, mBean.getProduct_id() + "");
				if (!isAdd) {
					return;
				}

				mBean.setCount((mBean.getCount() + 1));
				view.setVisibility(View.VISIBLE);

				break;
			case R.id.item_category_product_num_minus:
				minusNum(view, mBean);

				break;

			default:
				break;
			}
			// Every click that is not returned early ends here, so the list rebinds and the
			// activity gets the changed item.
			notifyDataSetChanged();
			// 购物车
			((SearchProductActivity) context).updateCarItem(mBean);

		}
	}
}
