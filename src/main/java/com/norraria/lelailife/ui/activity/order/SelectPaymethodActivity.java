/*
 * Full-screen screen for choosing a payment method, returning the choice to the caller as an
 * activity result. Callers pass the offered codes in the PAYMETHODS extra and the current code in
 * the PAYMETHOD extra. initView binds the rows, and initData sets the title and renders only the
 * offered methods through setPayMethodView. Each row tap stores the code under "paymethod" and
 * moves the check mark. The confirm button returns mPaymethod in a PAYMETHOD extra with RESULT_OK
 * and finishes the screen.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.ValueStorage;

public class SelectPaymethodActivity extends NorrariaLifeActivity {
	
	/**
	 * PAYMETHODS carries an int array into the screen. PAYMETHOD carries an int both in and, on
	 * confirm, back out.
	 */
	public static final String PAYMETHODS = "PAYMETHODS";
	public static final String PAYMETHOD = "PAYMETHOD";
	
	private ImageView imageWechatState;
	private ImageView imageAlipayState;
	private ImageView imageNotPayState;
	private ImageView imageWalletState;
	
	private int mPaymethod;
	
	private View view4Wallet;
	private View view4WechatPay;
	private View view4Alipay;
	private View view4NotPay;
	private View view4WechatLine;
	private View view4AlipayLine;
	private View view4NotPayLine;
	private View view4WalletLine;
	
	private int[] paymethods;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// This is null when the extra is absent; setPayMethodView then hides every row and returns
		// 0.
		paymethods = intent.getIntArrayExtra(PAYMETHODS);
		// Defaults to 2 when the caller passes no current code. setPayMethodView replaces it with
		// paymethods[0] if that code is not on offer.
		mPaymethod = intent.getIntExtra(PAYMETHOD, 2);
		setContentView(R.layout.activity_select_paymethod);
	}

	@Override
	public void initData() {
		setNorrariaTitle("选择支付方式");
		setPayMethodView();
	}

	@Override
	public void initView() {
		view4WechatLine = findViewById(R.id.activity_paymethod_wechat_line);
		view4AlipayLine = findViewById(R.id.activity_paymethod_alipay_line);
		view4NotPayLine = findViewById(R.id.activity_paymethod_not_pay_line);
		view4WalletLine = findViewById(R.id.ctivity_paymethod_pay_wallet_line);
		imageWechatState = (ImageView) findViewById(R.id.activity_paymethod_wechat_state);
		imageAlipayState = (ImageView) findViewById(R.id.activity_paymethod_alipay_state);
		imageNotPayState = (ImageView) findViewById(R.id.activity_paymethod_not_pay_state);
		imageWalletState = (ImageView) findViewById(R.id.ctivity_paymethod_pay_wallet_state);
		view4WechatPay = findViewById(R.id.activity_paymethod_wechat);
		view4WechatPay.setOnClickListener(this);
		view4Alipay = findViewById(R.id.activity_paymethod_alipay);
		view4Alipay.setOnClickListener(this);
		view4NotPay = findViewById(R.id.activity_paymethod_not_pay);
		view4NotPay.setOnClickListener(this);
		view4Wallet = findViewById(R.id.ctivity_paymethod_pay_wallet);
		view4Wallet.setOnClickListener(this);
		findViewById(R.id.activity_paymethod_confirm).setOnClickListener(this);
	}

	/**
	 * Row taps only update mPaymethod, ValueStorage and the check marks. The caller gets the code
	 * only through the confirm branch. Leaving any other way still keeps the stored code, but sets
	 * no RESULT_OK.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_paymethod_wechat:
			mPaymethod = 1;
			ValueStorage.put("paymethod", mPaymethod);
			setPayMethod();
			break;
		case R.id.activity_paymethod_alipay:
			mPaymethod = 2;
			ValueStorage.put("paymethod", mPaymethod);
			setPayMethod();
			break;
		case R.id.activity_paymethod_not_pay:
			mPaymethod = 3;
			ValueStorage.put("paymethod", mPaymethod);
			setPayMethod();
			break;
		case R.id.ctivity_paymethod_pay_wallet:
			mPaymethod = 5;
			ValueStorage.put("paymethod", mPaymethod);
			setPayMethod();
			break;
		// The result intent carries just the code, under the same PAYMETHOD key used for the
		// input.
		case R.id.activity_paymethod_confirm:
			Intent intent = new Intent();
			intent.putExtra(PAYMETHOD, mPaymethod);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}
	
	/**
	 * Resets all four check images, then marks the one for mPaymethod. A code outside 1, 2, 3 and
	 * 5 leaves all unmarked. No listener is called here.
	 */
	private void setPayMethod() {
		
		imageWechatState.setImageResource(R.drawable.car_not_selected);
		imageAlipayState.setImageResource(R.drawable.car_not_selected);
		imageNotPayState.setImageResource(R.drawable.car_not_selected);
		imageWalletState.setImageResource(R.drawable.car_not_selected);
		
		switch (mPaymethod) {
		case 1:
			imageWechatState.setImageResource(R.drawable.car_selected);
			break;
		case 2:
			imageAlipayState.setImageResource(R.drawable.car_selected);
			break;
		case 3:
			imageNotPayState.setImageResource(R.drawable.car_selected);
			break;
		case 5:
			imageWalletState.setImageResource(R.drawable.car_selected);
			break;
			
		}
	}
	
/**
 * Swaps in a new set of offered codes and re-renders. It returns the selected code, or 0 for a
 * null or empty array.
 */
public int resetPayMethod(int[] paymethods) {
	this.paymethods = paymethods;
	return setPayMethodView();
}

/**
 * Needs initView to have run, since it sets visibility on every row and line view. Example: intent
 * code 2 with paymethods {3, 5} shows the rows for codes 3 and 5. It then switches to 3, stores it
 * and returns 3.
 */
public int setPayMethodView() {
	
	int defaultPaymethod = 0;
	
	view4Alipay.setVisibility(View.GONE);
	view4WechatPay.setVisibility(View.GONE);
	view4NotPay.setVisibility(View.GONE);
	view4Wallet.setVisibility(View.GONE);
	
	view4WechatLine.setVisibility(View.GONE);
	view4AlipayLine.setVisibility(View.GONE);
	view4NotPayLine.setVisibility(View.GONE);
	view4WalletLine.setVisibility(View.GONE);
	
	if(paymethods == null || paymethods.length == 0) {
		return defaultPaymethod;
	}
	
	if(hasPayMethod(1)) {
		view4WechatLine.setVisibility(View.VISIBLE);
		view4WechatPay.setVisibility(View.VISIBLE);
	}
	
	if(hasPayMethod(2)) {
		view4AlipayLine.setVisibility(View.VISIBLE);
		view4Alipay.setVisibility(View.VISIBLE);
	}
	
	if(hasPayMethod(3)) {
		view4NotPayLine.setVisibility(View.VISIBLE);
		view4NotPay.setVisibility(View.VISIBLE);
	}
	
	if(hasPayMethod(5)) {
		view4WalletLine.setVisibility(View.VISIBLE);
		view4Wallet.setVisibility(View.VISIBLE);
	}
	
	// fall back to the first offered method when the current one is not available
	if(!hasPayMethod(mPaymethod)) {
		// The fallback is saved at once, so ValueStorage matches the mark shown even if the user
		// never taps a row.
		mPaymethod = paymethods[0];
		ValueStorage.put("paymethod", mPaymethod);
	}
	
	setPayMethod();
	
	defaultPaymethod = mPaymethod;
	
	return defaultPaymethod;
}

/**
 * Linear membership test over paymethods; a null or empty array gives false.
 */
private boolean hasPayMethod(int paythod) {
	
	boolean result = false;
	
	if(paymethods == null || paymethods.length == 0) {
		return result;
	}
	
	int size = paymethods.length;
	
	for(int i = 0; i < size; i ++) {
		if(paythod == paymethods[i]) {
			result = true;
			break;
		}
	}
	
	return result;
}

	public interface OnPaymethodChangedListener {
		public abstract void onPaymethodChanged(int paythod);
	}
	
}
