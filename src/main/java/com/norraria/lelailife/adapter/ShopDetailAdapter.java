/*
 * Binds one product row of a shop's list: name, images, price, old price, sold count and the cart
 * quantity controls. Every bind first stamps the row's bean with store_id and re-reads its cart
 * count from the hosting activity, which must be a CarBaseActivity or the casts throw. Each row
 * gets one listener that handles the minus, add, buy and row views by id. A handled click changes
 * the bean's count, hands the bean to the activity's updateCarItem and then redraws the list, so
 * the next bind reads the new count back.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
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
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 商家详情商品列表
 * 
 */
public class ShopDetailAdapter extends NorrariaBaseAdapter<ShopDetailBean> {
	/**
	 * Store id stamped onto every bound bean and sent with buy requests and the detail intent; it
	 * stays 0 until setStroe_Id is called.
	 */
	private int store_id;
	LinearLayout ll_pro_num;
	private Activity mAct;

	public ShopDetailAdapter(Activity context, List<ShopDetailBean> datas) {
		super(context, datas);
		this.mAct = context;
	}

	public void setStroe_Id(int id) {
		this.store_id = id;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_category_product_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, ShopDetailBean item) {
		item.setStore_id(store_id);
		// The count is overwritten on every bind, so a count changed only in the bean is lost
		// unless the activity's cart has recorded it.
		item.setCount(((CarBaseActivity) context).getCarCount(item));
		LinearLayout layout = (LinearLayout) viewHolder.findViewById(R.id.item_category_product_view);

		View ll_pro_num = viewHolder.findViewById(R.id.ll_pay_pro_num);
		View ll_pro_numbg = viewHolder.findViewById(R.id.ll_pay_pro_num_bg);
		Button noNumBtn = (Button) viewHolder.findViewById(R.id.buy_category);
		// Only the string "1" counts as sold out; any other value, including null, shows the
		// normal buy label.
		if ("1".equals(item.getSold_out())) {
			noNumBtn.setText("抢光了");
			noNumBtn.setTextColor(Color.WHITE);
		} else {
			noNumBtn.setText("购买");
			noNumBtn.setTextColor(Color.rgb(102, 102, 102));
		}

		TextView text4CategoryName = (TextView) viewHolder.findViewById(R.id.item_category_product_category_name);
		text4CategoryName.setVisibility(View.GONE);

		TextView textSoldNum = (TextView) viewHolder.findViewById(R.id.item_category_product_send_num);

		TextView text4ProductName = (TextView) viewHolder.findViewById(R.id.item_category_product_name);
		TextView text4ProductNewprice = (TextView) viewHolder.findViewById(R.id.item_category_product_newprice);
		text4ProductNewprice.setText("¥" + MathUtil.dot2(StringUtil.str2Double(item.getPrice())));
		text4ProductName.setText(item.getName());
		ImageView image4ProductIcon = (ImageView) viewHolder.findViewById(R.id.item_category_product_icon);
		BitmapUtil.setImageBitmap(image4ProductIcon, item.getImage());

		ImageView image4ProductCorner = (ImageView) viewHolder.findViewById(R.id.item_category_product_corner);
		BitmapUtil.setImageBitmap(image4ProductCorner, item.getCorner_img(), -1);

		// A new listener is built per bind and shared by four views; it keeps this bean and the
		// product icon, which the add animation starts from.
		CategoryProductClickListener categoryProductClickListener = new CategoryProductClickListener(item, image4ProductIcon);

		TextView text4ProductOldprice = (TextView) viewHolder.findViewById(R.id.item_category_product_oldprice);
		TextView text4ProductNum = (TextView) viewHolder.findViewById(R.id.item_category_product_num);
		final ImageView view4ProductNumAdd = (ImageView) viewHolder.findViewById(R.id.item_category_product_num_add);
		final View view4ProductNumMinus = viewHolder.findViewById(R.id.item_category_product_num_minus);

		// The old price is hidden when it is missing or not above the current price; for example,
		// original "12" with price "10" shows the money sign and 12, while original "10" with
		// price "10" hides it.
		if (StringUtil.isNull(item.getOriginal_price()) ||
			(StringUtil.str2Double(item.getOriginal_price()) <= StringUtil.str2Double(item.getPrice()))) {
			text4ProductOldprice.setVisibility(View.GONE);
		} else {
			text4ProductOldprice.setVisibility(View.VISIBLE);
			text4ProductOldprice.setText(new StringBuilder(String.valueOf(StringUtil.getString4ResId(R.string.money_sign))).append(MathUtil.dot2(StringUtil.str2Double(item.getOriginal_price()))).toString());
		}
		text4ProductNum.setText(item.getCount() + "");
		textSoldNum.setText("已售" + item.getSold() + "件");
		view4ProductNumAdd.setOnClickListener(categoryProductClickListener);

		// A zero count shows only the buy button; a positive count hides the button and shows the
		// quantity block with the minus control.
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

		view4ProductNumMinus.setOnClickListener(categoryProductClickListener);
		layout.setOnClickListener(categoryProductClickListener);

		noNumBtn.setOnClickListener(categoryProductClickListener);
	}

	/**
	 * Lowers the count only when it is at least 1, so it never goes negative. At 0 the tapped
	 * minus view is hidden; the full row is redrawn after the click.
	 */
	private void minusNum(View view, ShopDetailBean bean) {
		int num = bean.getCount();
		if (num >= 1) {
			num--;
			bean.setCount(num);
			if (num == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	class CategoryProductClickListener implements View.OnClickListener {
		private ShopDetailBean mBean;
		private ImageView proImg;

		public CategoryProductClickListener(ShopDetailBean bean, ImageView proImg) {
			mBean = bean;
			this.proImg = proImg;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.item_category_product_num_minus:
					/** 减去一份商品 */
					minusNum(view, mBean);
					break;

				case R.id.item_category_product_num_add:
					/** 加一份商品 */
					boolean isAdd = ((CarBaseActivity) context).showPathAnimation(mBean.getImage(), proImg, mBean.getProduct_id() + "");
					// When the animation call returns false, the early return skips the cart
					// update and the redraw, and the count stays unchanged.
					if (isAdd) {
						int num = mBean.getCount();
						num++;
						mBean.setCount(num);
						view.setVisibility(View.VISIBLE);
					} else {
						return;
					}
					break;

				case R.id.buy_category:
					// A sold-out item only shows a toast, but it still reaches the cart update and
					// redraw below.
					if ("1".equals(mBean.getSold_out())) {
						ToastUtil.showToast(mAct, "该商品已抢光");
					} else {
						/** 加一份商品 */
						boolean isAd = ((CarBaseActivity) context).showPathAnimation(mBean.getImage(), proImg, mBean.getProduct_id() + "");
						if (isAd) {
							// Of the four click cases, only this buy path calls
							// UploadData.addShopcart; the add button changes the count locally
							// only.
							UploadData.addShopcart(store_id, mBean.getProduct_id());
							int num = mBean.getCount();
							num++;
							mBean.setCount(num);
						} else {
							return;
						}
					}
					break;

				case R.id.item_category_product_view:
					TCAgent.onEvent(context, "商品列表操作", "选择商品");
					// Opens the product detail screen with the store, product, name, image, price,
					// sold-out flag and current cart count.
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra(HttpStringConstant.StoreId, store_id);
					intent.putExtra(HttpStringConstant.ProductId, mBean.getProduct_id());
					intent.putExtra(HttpStringConstant.ProductName, mBean.getName());
					intent.putExtra(HttpStringConstant.ProductImg, mBean.getImage());
					intent.putExtra(HttpStringConstant.Price, mBean.getPrice());
					intent.putExtra(HttpStringConstant.SOLD_OUT, mBean.getSold_out());
					intent.putExtra(HttpStringConstant.Qty, mBean.getCount());

					context.startActivity(intent);
					break;
			}
			((CarBaseActivity) context).updateCarItem(mBean);
			// The list is redrawn only after the activity has recorded mBean, so bindView's
			// getCarCount sees the new count.
			notifyDataSetChanged();
		}
	}

}
