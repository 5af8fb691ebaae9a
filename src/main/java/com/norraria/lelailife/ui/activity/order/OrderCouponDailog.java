/*
 * Shows the coupons passed in through its arguments as a dialog list, marking the one whose code
 * matches the given code. On a tap the dialog closes itself, marks the tapped coupon in the
 * adapter and reports it to the hosting activity through OnCouponChangedListener. newInstance
 * packs the list and the code into a Bundle. onCreateDialog reads them back, builds the
 * CustomDialog and finds the list view before initView binds the adapter.
 */
package com.norraria.lelailife.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.ui.customview.CustomDialog;

import java.util.ArrayList;

/**
 * @ClassName: OrderCouponDailog
 * @Description: 订单优惠券选择
 */
@SuppressLint("NewApi")
public class OrderCouponDailog extends DialogFragment {
	@SuppressWarnings("unused")
	private View mView, contentView;
	private ListView listView;
	private OrderCouponAdapter couponAdapter;
	private ArrayList<Coupon> coupons;
	private String couponCode;
	/**
	 * @Description: 优惠券选择回调函数
	 */
	public interface OnCouponChangedListener {
		public void onCouponChanged(Coupon coupon);
	}

	/**
	 * @Title: newInstance
	 * @Description: 传递参数实例化OrderCouponDailog
	 * @param couponCode
	 * @param coupon
	 * @return
	 */
	public static OrderCouponDailog newInstance(String couponCode,
			ArrayList<Coupon> coupon) {
		// Both values travel in the arguments Bundle under "order_coupon" and "coupon_code", the
		// same keys onCreateDialog reads, so they are still there when the framework recreates the
		// fragment through the empty constructor.
		OrderCouponDailog orderCouponDailog = new OrderCouponDailog();
		Bundle args = new Bundle();
		args.putSerializable("order_coupon", coupon);
		args.putString("coupon_code", couponCode);
		orderCouponDailog.setArguments(args);
		return orderCouponDailog;
	}

	/**
	 * The framework needs this public no-argument constructor to re-create the fragment, so all
	 * state has to come from the arguments.
	 */
	public OrderCouponDailog() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This unchecked cast only holds when the arguments were filled by newInstance with an
		// ArrayList of Coupon.
		coupons = (ArrayList<Coupon>) getArguments().getSerializable(
				"order_coupon");
		couponCode = getArguments().getString("coupon_code");
		CustomDialog dialog = new CustomDialog(getActivity(),
				R.layout.dialog_order_submit_coupon, R.style.DialogStyle, true);
		dialog.setCanceledOnTouchOutside(true);
		// listView is assigned here, before initView runs, because initView sets its adapter and
		// click listener.
		listView = (ListView) dialog
				.findViewById(R.id.order_coupon_listview);
		initView();
		return dialog;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化listview
	 * @return void
	 */
	private void initView() {
		couponAdapter = new OrderCouponAdapter(getActivity(), coupons,couponCode);
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				// position indexes the same coupons list the adapter was built with.
				Coupon coupon = coupons.get(position);
				couponAdapter.setSelectId(coupon.getCode());
				// The hosting activity must implement OnCouponChangedListener, or this cast throws
				// ClassCastException on the first tap.
				OnCouponChangedListener listener = (OnCouponChangedListener) getActivity();
				listener.onCouponChanged(coupon);
			}
		});
		
	}

	private android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
}
