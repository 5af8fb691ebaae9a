/*
 * Confirmation screen after payment: both of its buttons end the shopping flow through
 * finishShopping, and one first opens OrderDetailsActivity. The order detail text views are looked
 * up in initView, but initData leaves them unset.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;

public class PaySuccessActivity extends NorrariaLifeActivity {

	private TextView tvUserName, tvPhone, tvPro, tvPrice, tvTime, tvRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
	}

	public void initView() {
		tvUserName = (TextView) findViewById(R.id.tv_ord_success_name);
		tvPhone = (TextView) findViewById(R.id.tv_ord_success_phone);
		tvPro = (TextView) findViewById(R.id.tv_ord_success_product);
		tvPrice = (TextView) findViewById(R.id.tv_ord_success_price);
		tvTime = (TextView) findViewById(R.id.tv_ord_success_date);
		tvRemark = (TextView) findViewById(R.id.tv_ord_success_remark);
		// The activity itself is the click listener for both buttons, handled in onClick below.
		findViewById(R.id.tv_btn_continue_shopping).setOnClickListener(this);
		findViewById(R.id.tv_btn_check_order).setOnClickListener(this);
	};

	public void initData() {

	};

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click before the two ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_btn_continue_shopping:
			finishShopping(null);
			break;
		case R.id.tv_btn_check_order:
			// The order details screen is started before finishShopping(null) is called.
			Intent intent = new Intent(PaySuccessActivity.this, OrderDetailsActivity.class);
			startActivity(intent);
			finishShopping(null);
			break;
		}
	}

}
