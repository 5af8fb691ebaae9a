/*
 * Runs a coupon picker panel inside a page that starts hidden, slides its content up from the
 * bottom in showView, and slides it down in hideView, setting GONE only when that animation ends.
 * Coupons and the selected code are handed in with setCoupons before the view exists, or with
 * resetCoupons afterwards, which rebuilds the adapter. Tapping a coupon marks it, reports it to
 * the optional listener and hides the panel, and tapping the background also hides it.
 * shouldGoneView lets the host close the panel and learn whether it was open.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

public class OrderCouponFragment extends NorrariaFragment {
	private Activity mActivity;
	private View contentView;
	private ListView listView;
	/**
	 * Optional; while null, selections still update the list and hide the panel but are reported
	 * to no one.
	 */
	private OnCouponChangedListener couponChangedListener;
	private ArrayList<Coupon> coupons;
	private OrderCouponAdapter couponAdapter;
	private String couponCode;
	/**
	 * @Description: 优惠券选择回调函数
	 */
	public interface OnCouponChangedListener {
		public void onCouponChanged(Coupon coupon);
	}
	
	public void setCouponChangedListener(OnCouponChangedListener couponChangedListener) {
		this.couponChangedListener = couponChangedListener;
	}
	
	public static OrderCouponFragment newFragment(){
		OrderCouponFragment fragment = new OrderCouponFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// The root starts GONE so the panel stays invisible until showView. initView must run
		// before initData, because initData uses listView.
		mView = inflater.inflate(R.layout.fragment_order_submit_coupon, null);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes coupons, which resetCoupons keeps equal to the list the current
				// adapter was built from.
				Coupon coupon = coupons.get(position);
				couponAdapter.setSelectId(coupon.getCode());
				if (couponChangedListener != null) {
					couponChangedListener.onCouponChanged(coupon);
				}
				hideView();
			}
		});
		// Builds the first adapter from whatever setCoupons stored; if it was never called, both
		// the list and the code are null here.
		resetCoupons(coupons,couponCode);
	}
	
	/**
	 * Duration passed to both the show and the hide slide animation.
	 */
	private int anitionTime = 500;
	
	@Override
	public void initView() {
		contentView = mView.findViewById(R.id.order_coupon_content_view);
		mView.findViewById(R.id.order_coupon_bg_view).setOnClickListener(
				mOnClickListener);
		// The tip view shares the listener, but only the background id is handled, so clicks on
		// the tip view fall to the default branch and do nothing.
		mView.findViewById(R.id.order_coupon_tip_view).setOnClickListener(
				mOnClickListener);
		listView = (ListView) mView.findViewById(R.id.order_coupon_listview);
	}
	
	/**
	 * @Title: shouldGoneView 
	 * @Description: 隐藏页面同时清空动画
	 * @return boolean    true表示隐藏成功  false表示未发生隐藏
	 */
	public boolean shouldGoneView(){
		boolean shouldHide = false;
		// Returns true only when the panel was VISIBLE. Clearing the content animation first stops
		// a running show animation before the hide animation starts.
		if (mView.getVisibility() == View.VISIBLE) {
			shouldHide = true;
			contentView.clearAnimation();
			hideView();
		} 
		return shouldHide;
	}
	
	private android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_coupon_bg_view:
				hideView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void refreshData() {
		super.refreshData();
	}
	
	/** 
	 * @Title: showView 
	 * @Description: 显示view
	 */
	public void showView() {
		// The guard keeps a second call from restarting the slide-in while the panel is already
		// visible.
		if (mView.getVisibility()!=View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
			NorrariaTranslateAnimationUtil.showFromBottom(contentView, anitionTime, new NorrariaAnimationListener() {
				@Override
				public void animaitonEnd(Animation animation) {
				}
			});
		}
	}
	
	/** 
	 * @Title: hideView 
	 * @Description: 隐藏view
	 */
	private void hideView() {
		// Visibility becomes GONE only in the end callback, so while the slide-out runs, showView
		// and shouldGoneView still see the panel as visible.
		if (mView.getVisibility()!=View.GONE) {
			NorrariaTranslateAnimationUtil.hideToBottom(contentView, anitionTime, new NorrariaAnimationListener() {
				@Override
				public void animaitonEnd(Animation animation) {
					mView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * @Title: resetCoupons 
	 * @Description: 重新设置优惠券列表并刷新listview
	 * @param ppCoupons
	 * @param selectedCouponCode
	 * @return void
	 */
	public void resetCoupons(ArrayList<Coupon> ppCoupons,String selectedCouponCode) {
		coupons = ppCoupons;
		// Each call builds a new adapter. The selected code goes only to the adapter, and the
		// couponCode field is left unchanged.
		couponAdapter = new OrderCouponAdapter(mActivity, coupons,selectedCouponCode);
		listView.setAdapter(couponAdapter);
	}
	
	public void setCoupons(ArrayList<Coupon> ppCoupons,String selectedCouponCode) {
		// Only stores the values, with no list refresh. They take effect when initData runs from
		// onCreateView; after that, resetCoupons is needed to update the list.
		coupons = ppCoupons;
		couponCode = selectedCouponCode;		
	}
}
