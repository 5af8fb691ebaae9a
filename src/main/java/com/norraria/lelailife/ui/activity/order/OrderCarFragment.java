/*
 * Shows a bottom sheet that lists a shop's cart items and totals their prices. resetProducts loads
 * the list, records each product's count by product id in numsArray, and builds the adapter.
 * setOrderView recomputes both totals and reports the sum through OrderCarChangedListener.
 * showView and hideView slide the content in and out. cancel writes the recorded counts back
 * before hiding, and confirm hides and passes numsArray to carConfirm.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class OrderCarFragment extends NorrariaFragment {
	private Activity mActivity;
	private ShopBean shopBean;
	private ListView listView;
	private TextView textView4SumOriganalMoney, textView4SumMoney,
			text4StoreName;
	private View contentView;
	public RelativeLayout shopCarLayout;
	/**
	 * Duration passed to NorrariaTranslateAnimationUtil for both the show and the hide slide.
	 */
	private int anitionTime = 500;;
	private ArrayList<ShopDetailBean> products;
	public SparseArray<Integer> numsArray;// 商品id对应的数量
	ListAdapter4OrderCar listAdapter4ShoppingCar;
	OrderCarChangedListener mCarChangedListener;

	public void setmCarChangedListener(
			OrderCarChangedListener mCarChangedListener) {
		this.mCarChangedListener = mCarChangedListener;
	}

	/**
	 * The shop is stored in a field before any view exists; initData later writes its store name.
	 */
	public static OrderCarFragment newShoppingCarFragment(ShopBean shop) {
		OrderCarFragment fragment = new OrderCarFragment();
		fragment.shopBean = shop;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.fragment_order_submit_car, null);
		// The sheet starts hidden until showView. initView must run before initData, which writes
		// into text4StoreName.
		mView.setVisibility(View.GONE);
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {

		if (shopBean != null) {
			text4StoreName.setText(shopBean.getStore_name());

		}
		setOrderView();
	}

	@Override
	public void initView() {
		contentView = mView.findViewById(R.id.order_car_content_view);

		text4StoreName = (TextView) mView.findViewById(R.id.order_car_shop_name);
		textView4SumOriganalMoney = (TextView) mView
				.findViewById(R.id.order_car_bottom_original_sum);
		textView4SumMoney = (TextView) mView
				.findViewById(R.id.order_car_bottom_sum);
		listView = (ListView) mView.findViewById(R.id.order_car_listview);
		// Only confirm and cancel act. The other three views get this listener so they are
		// clickable and consume their own taps, which then fall into the empty default branch.
		mView.findViewById(R.id.order_car_confirm).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.order_car_cancel).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.order_car_bg_view).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.order_car_shop_view).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.order_car_bottom_view).setOnClickListener(
				mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_car_cancel:
				cancel();
				break;

			case R.id.order_car_confirm:
				confirm();
				break;
			default:
				break;
			}
		}
	};

	public boolean shouldGoneView() {
		boolean flage = false;
		if (mView.getVisibility() == View.VISIBLE) {
			// Stops any running slide before hideView starts its own. Returns true only when the
			// sheet was visible and is now being hidden.
			contentView.clearAnimation();
			hideView();
			flage = true;
		}
		return flage;
	}

	public void setProducts(ArrayList<ShopDetailBean> products) {
		this.products = products;
	}

	/**
	 * Needs products and numsArray already set, as resetProducts does. Writes each recorded count
	 * back with setQty; a product whose recorded count is 0 or absent is left unchanged, since get
	 * falls back to 0.
	 */
	public void cancel() {
		int num;
		int pid;
		int size = products.size();
		for (int i = 0; i < size; i++) {
			ShopDetailBean detailBean = products.get(i);
			pid = detailBean.getProduct_id();
			num = numsArray.get(pid, 0);
			if (num != 0)
				detailBean.setQty(num);

		}
		setOrderView();
		hideView();
	}

	public void confirm() {

		hideView();
		if (mCarChangedListener != null) {
			// numsArray is the map built in resetProducts, keyed by product id.
			mCarChangedListener.carConfirm(numsArray);
		}
	}

	/**
	 * Totals price × count as doubles. For example, price "12.5" with count 2 shows 25.00 after
	 * dot2. A null list returns early, leaving the old texts; an empty list shows zero totals.
	 * Both skip carAmount.
	 */
	public void setOrderView() {
		double sum = 0;
		double sumOriginal = 0;
		if (products == null)
			return;
		int size = products.size();
		if (size == 0) {
			textView4SumMoney.setText(StringUtil.getString4ResId(R.string.money_sign)
					+ MathUtil.dot2(sum));
			textView4SumOriganalMoney
					.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(sumOriginal));
			return;
		}
		ShopDetailBean detailBean;
		int num = 0;// 商品数量
		for (int i = 0; i < size; i++) {
			detailBean = products.get(i);
			num = detailBean.getCount();
			sum += (StringUtil.str2Double(detailBean.getPrice()) * num);
			sumOriginal += (StringUtil.str2Double(detailBean
					.getOriginal_price()) * num);
		}
		textView4SumMoney.setText(StringUtil.getString4ResId(R.string.money_sign)
				+ MathUtil.dot2(sum));
		textView4SumOriganalMoney
				.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(sumOriginal));
		// Only the discounted sum is reported; the original-price total is shown but not passed
		// on.
		if (mCarChangedListener != null)
			mCarChangedListener.carAmount(sum);;

	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	public void resetProducts(ShopBean shop,
			ArrayList<ShopDetailBean> productBeans) {

		if (shop != null) {
			shopBean = shop;
			text4StoreName.setText(shopBean.getStore_name());
		}
		// 刷新购物车商品列表
		products = productBeans;
		// A fresh map is made on each call, so counts from an earlier list do not carry over. A
		// repeated product id keeps the last count put.
		numsArray = new SparseArray<Integer>();
		double moneyamount = 0;
		if (productBeans != null) {
			int size = productBeans.size();
			for (int i = 0; i < size; i++) {
				ShopDetailBean detailBean = productBeans.get(i);
				numsArray.put(detailBean.getProduct_id(), detailBean.getCount());
				moneyamount += StringUtil.str2Double(detailBean.getPrice())
						* detailBean.getCount();
			}
		}
		// For a non-empty list, setOrderView reports the same price total again, so carAmount runs
		// twice per reset. For a null or empty list only this call runs, with 0.
		if (mCarChangedListener != null)
			mCarChangedListener.carAmount(moneyamount);;

		// A new adapter is built on every reset and given this fragment.
		listAdapter4ShoppingCar = new ListAdapter4OrderCar(mActivity, products,
				this);
		listView.setAdapter(listAdapter4ShoppingCar);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		setOrderView();
	}

	public void showView() {
		// The view is made visible before the animation starts so the slide can be seen.
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
			NorrariaTranslateAnimationUtil.showFromBottom(contentView,
					anitionTime, new NorrariaAnimationListener() {

						@Override
						public void animaitonEnd(Animation animation) {
						}
					});
		}
	}

	public void hideView() {
		// GONE is set only when the hide animation ends. Until then the sheet still counts as
		// visible, so shouldGoneView or hideView can start the slide again.
		if (mView.getVisibility() != View.GONE) {
			NorrariaTranslateAnimationUtil.hideToBottom(contentView, anitionTime,
					new NorrariaAnimationListener() {

						@Override
						public void animaitonEnd(Animation animation) {
							mView.setVisibility(View.GONE);
						}
					});
		}
	}

	public interface OrderCarChangedListener {
		public void carConfirm(SparseArray<Integer> arrays);

		public void carAmount(double amount);
	}
}
