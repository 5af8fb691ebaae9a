/*
 * Shows the result of a WeChat payment that arrives through an intent. initData creates the API
 * object and passes it the launching intent, and onNewIntent does the same for later intents. The
 * API reports the decoded result to onResp. A success goes to toOrder. Any other result, or an
 * intent the API does not accept, goes to notPaid, which closes the page.
 */
package com.norraria.lelailife.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.util.StringUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页。发起支付的订单代码先填好ORDER_IDS和fromOrderSumbit，
 * 支付成功后按来源去向：提交订单（1）结束购物流程并打开订单，订单列表（0）打开订单详情，
 * 订单详情（2）回到详情页（它在onResume时刷新）。未支付时提示并关闭。
 */
public class WXPayEntryActivity extends NorrariaLifeActivity implements IWXAPIEventHandler {

	/**
	 * 正在支付的订单号
	 */
	public static String ORDER_IDS;

	/**
	 * 支付从哪里发起：0 订单列表，1 提交订单，2 订单详情
	 */
	public static int fromOrderSumbit = 0;

	private IWXAPI api;
	private TextView text4Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_entry);
	}

	@Override
	public void initView() {
		setNorrariaTitle("支付结果");
		text4Result = (TextView) findViewById(R.id.wx_pay_result);
	}

	@Override
	public void initData() {
		// handleIntent dereferences api, so it has to be created before any intent is handled.
		api = WXAPIFactory.createWXAPI(this, WXConstant.APP_ID);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This keeps getIntent in step with the latest result intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * 不是微信交来的结果时onResp不会被调用，按未支付处理
	 */
	private void handleIntent(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			notPaid("未支付");
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			text4Result.setText("支付成功");
			showToast("支付成功");
			toOrder();
		} else {
			// Cancelling and every other error code both count as unpaid; only the toast text
			// differs.
			notPaid(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
		}
	}

	private void notPaid(String msg) {
		text4Result.setText("未支付");
		showToast(msg);
		finish();
	}

	private void toOrder() {
		if (fromOrderSumbit == 1) {
			// 关闭购物流程中的界面（包括本页），首页随后打开该订单
			finishShopping(ORDER_IDS);
			return;
		}
		// When payment started from order details (2), or from the list (0) without an order id,
		// the page just closes.
		if (fromOrderSumbit == 0 && !StringUtil.isEmptyString(ORDER_IDS)) {
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("order_id", ORDER_IDS);
			startActivity(intent);
		}
		finish();
	}
}
