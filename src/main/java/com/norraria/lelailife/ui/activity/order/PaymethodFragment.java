/*
 * Lets the user pick one payment method from a panel that starts hidden and opens through
 * showView. The methods on offer are an int array of codes (1, 2, 3 or 5), set by
 * newPaymethodFragment or resetPayMethod, and only their rows are shown. On creation, onCreateView
 * binds the views and then initData restores the last choice stored under "paymethod" in
 * ValueStorage. A tap on a row stores the new code, logs TCAgent events, marks the row, notifies
 * the OnPaymethodChangedListener and hides the panel.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

public class PaymethodFragment extends NorrariaFragment {
	
	private Activity mActivity;
	
	private ImageView imageWechatState;
	private ImageView imageAlipayState;
	private ImageView imageNotPayState;
	private ImageView imageWalletState;
	
	private int mPaymethod;
	
	private int anitionTime = 500;
	
	private View contentView;
	
	private View view4Wallet;
	private View view4WechatPay;
	private View view4Alipay;
	private View view4NotPay;
	private View view4WechatLine;
	private View view4AlipayLine;
	private View view4NotPayLine;
	private View view4WalletLine;
	
	/**
	 * Codes of the methods on offer. A null or empty array hides every row and leaves the
	 * selection unchanged.
	 */
	private int[] paymethods;
	
	private OnPaymethodChangedListener changedListener;
	
	/**
	 * The listener runs on every setPayMethod call, including the one made while the view is first
	 * built. To receive the initial selection, set it before the view is created.
	 */
	public void setChangedListener(OnPaymethodChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	/**
	 * The array is only stored here; nothing is rendered until onCreateView reaches initData.
	 */
	public static PaymethodFragment newPaymethodFragment(int[] paymethods) {
		PaymethodFragment fragment = new PaymethodFragment();
		fragment.paymethods = paymethods;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// The view is inflated without a parent and set GONE, so the panel only appears once
		// showView is called.
		mView = inflater.inflate(R.layout.fragment_paymethod, null);
		mView.setVisibility(View.GONE);
		// initView must run first because setPayMethodView, reached through initData, uses every
		// row view it binds.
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
		// Falls back to code 1 when nothing has been stored yet. A code that is not on offer is
		// replaced in setPayMethodView.
		mPaymethod = ValueStorage.getInt("paymethod", 1);
		setPayMethodView();
	}

	@Override
	public void initView() {
		view4WechatLine = mView.findViewById(R.id.fragment_paymethod_wechat_line);
		view4AlipayLine = mView.findViewById(R.id.fragment_paymethod_alipay_line);
		view4NotPayLine = mView.findViewById(R.id.fragment_paymethod_not_pay_line);
		view4WalletLine = mView.findViewById(R.id.fragment_paymethod_pay_wallet_line);
		contentView = mView.findViewById(R.id.fragment_paymethod_view);
		imageWechatState = (ImageView) mView.findViewById(R.id.fragment_paymethod_wechat_state);
		imageAlipayState = (ImageView) mView.findViewById(R.id.fragment_paymethod_alipay_state);
		imageNotPayState = (ImageView) mView.findViewById(R.id.fragment_paymethod_not_pay_state);
		imageWalletState = (ImageView) mView.findViewById(R.id.fragment_paymethod_pay_wallet_state);
		view4WechatPay = mView.findViewById(R.id.fragment_paymethod_wechat);
		view4WechatPay.setOnClickListener(mOnClickListener);
		view4Alipay = mView.findViewById(R.id.fragment_paymethod_alipay);
		view4Alipay.setOnClickListener(mOnClickListener);
		view4NotPay = mView.findViewById(R.id.fragment_paymethod_not_pay);
		view4NotPay.setOnClickListener(mOnClickListener);
		view4Wallet = mView.findViewById(R.id.fragment_paymethod_pay_wallet);
		view4Wallet.setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.fragment_paymethod_bg_view).setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.fragment_paymethod_view).setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Returns true only when the panel was visible and this call hid it. A caller can therefore
	 * tell whether the call did anything; the result is false when the panel was already hidden.
	 */
	public boolean shouldGoneView() {
		boolean result = false;
		if (mView.getVisibility() == View.VISIBLE) {
			contentView.clearAnimation();
			hideView();
			result = true;
		}
		return result;
	}
	
	/**
	 * Clears all four check marks, then marks the one matching mPaymethod. Any other code, such as
	 * 4, leaves every row unmarked, but the listener is still called with it.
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
		
		if(changedListener != null) {
			changedListener.onPaymethodChanged(mPaymethod);
		}
		
	}

	/**
	 * The content view is also given this listener, but its id has no case here. Taps on it are
	 * consumed and do nothing. Only taps on the background view close the panel without a change.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_paymethod_bg_view:
				hideView();
				break;
			case R.id.fragment_paymethod_wechat:
				// Each row stores its code in ValueStorage before setPayMethod runs, so the choice
				// is restored by initData next time.
				mPaymethod = 1;
				ValueStorage.put("paymethod", mPaymethod);
				TCAgent.onEvent(mActivity, "提交订单页操作", "支付方式");
				TCAgent.onEvent(mActivity, "支付方式", "微信支付");
				setPayMethod();
				hideView();
				break;
			case R.id.fragment_paymethod_alipay:
				mPaymethod = 2;
				ValueStorage.put("paymethod", mPaymethod);
				TCAgent.onEvent(mActivity, "提交订单页操作", "支付方式");
				TCAgent.onEvent(mActivity, "支付方式", "支付宝支付");
				setPayMethod();
				hideView();
				break;
			case R.id.fragment_paymethod_not_pay:
				mPaymethod = 3;
				ValueStorage.put("paymethod", mPaymethod);
				TCAgent.onEvent(mActivity, "提交订单页操作", "支付方式");
				TCAgent.onEvent(mActivity, "支付方式", "货到付款");
				setPayMethod();
				hideView();
				break;
			case R.id.fragment_paymethod_pay_wallet:
				mPaymethod = 5;
				ValueStorage.put("paymethod", mPaymethod);
				TCAgent.onEvent(mActivity, "提交订单页操作", "支付方式");
				TCAgent.onEvent(mActivity, "支付方式", "钱包支付");
				setPayMethod();
				hideView();
				break;
			}
			
		}
	};
	
	@Override
	public void refreshData() {
		super.refreshData();
	}
	
	/**
	 * Only switches visibility; no animation is started.
	 */
	public void showView() {
		
		
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Replaces the offered codes and re-renders the rows. It returns the selected code, or 0 when
	 * the new array is null or empty.
	 */
	public int resetPayMethod(int[] paymethods) {
		this.paymethods = paymethods;
		return setPayMethodView();
	}

	/**
	 * Every row and its divider line is hidden first, so methods dropped by resetPayMethod vanish
	 * before the offered ones are shown again. Example: stored code 2 with paymethods {1, 5} shows
	 * the rows for codes 1 and 5. The selection then changes to 1, which is saved and returned.
	 * With an empty array it returns 0 early, without calling setPayMethod or the listener.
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
		
		// fall back to the first offered method when the stored one is not available
		if(!hasPayMethod(mPaymethod)) {
			// paymethods[0] is taken as given, so a first entry outside 1, 2, 3 and 5 leaves no
			// row marked.
			mPaymethod = paymethods[0];
			ValueStorage.put("paymethod", mPaymethod);
		}
		
		setPayMethod();
		
		defaultPaymethod = mPaymethod;
		
		return defaultPaymethod;
	}
	
	/**
	 * Scans the whole array linearly and returns false for a null or empty array; duplicate
	 * entries make no difference.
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

	private void hideView() {
		if (mView.getVisibility() != View.GONE) {
			mView.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the code applied by setPayMethod each time the selection is shown or changed.
	 */
	public interface OnPaymethodChangedListener {
		public abstract void onPaymethodChanged(int paythod);
	}
	
}
