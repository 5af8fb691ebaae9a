/*
 * Lets the user pick one of three refund reasons for an order, add a remark and submit a refund
 * request. The order id and amount come from the launching intent. Tapping a reason row marks its
 * dot and records a numeric code, and the submit button sends that code through OrderFactory. The
 * reply arrives in onHttpSuccess, which closes the screen on success.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class ReasonOfRefundActivity extends NorrariaLifeActivity implements View.OnClickListener,UIRequestDataCallBack{
	private LinearLayout llOverTime,llConsensus,llOther;
	private ImageView imgOverTime,imgConsensus,imgOther;
	private TextView tvRefundSum,tvBtnSubmit;
	private String orderId,ordSumMoney;
	private boolean isOverTime=false;
	private boolean isConsensus=false;
	private boolean isOther=false;
	private EditText edtremark;
	private OrderFactory ordFactory=null;
	/**
	 * Reason code sent with the refund: 0 (the int default) means nothing has been picked yet and
	 * blocks submission; 1, 2 and 3 match the over-time, consensus and other rows.
	 */
	private int isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_reason_of_refund);

		// Registers listeners on views that initView must already have looked up; if those fields
		// are still null, setOnClickListener throws.
		initListener();
	}

	@Override
	public void initView() {
		setNorrariaTitle("选择你要退款的理由");
		setRightImage(View.GONE);
		llOverTime 		= (LinearLayout) findViewById(R.id.ll_refund_over_time);
		llConsensus 	= (LinearLayout) findViewById(R.id.ll_refund_consensus);
		llOther 		= (LinearLayout) findViewById(R.id.ll_refund_other);

		imgOverTime 	= (ImageView) findViewById(R.id.img_refund_over_time);
		imgConsensus 	= (ImageView) findViewById(R.id.img_refund_consensus);
		imgOther 		= (ImageView) findViewById(R.id.img_refund_other);
		
		tvRefundSum 	= (TextView) findViewById(R.id.tv_refund_sum_money);
		tvBtnSubmit     = (TextView) findViewById(R.id.tv_btn_refund_submit);
		edtremark       = (EditText) findViewById(R.id.edt_refund_remark);
	}
	
	@Override
	public void initData() {
		if(getIntent()!=null){
			// Both values are read as strings, and the amount is shown as given, so "25.00" is
			// displayed as 退款合计：25.00元.
			orderId 	= getIntent().getExtras().getString("order_id");
			ordSumMoney = getIntent().getExtras().getString("sum_money");
			tvRefundSum.setText("退款合计："+ordSumMoney+"元");
		}
		if(ordFactory==null){
			ordFactory=new OrderFactory(this);
		}
	}

	public void initListener() {
		llOverTime.setOnClickListener(this);
		llConsensus.setOnClickListener(this);
		llOther.setOnClickListener(this);
		tvBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each reason row selects its own dot and clears the other two, so only one reason is
		// marked at a time.
		case R.id.ll_refund_over_time:{
			imgOverTime.setBackgroundResource(R.drawable.state_dot_selected);
			imgConsensus.setBackgroundResource(R.drawable.state_dot_normal);
			imgOther.setBackgroundResource(R.drawable.state_dot_normal);
			isOverTime=true;
			isConsensus=false;
			isOther=false;
			isChecked=1;
		}
			break;

		case R.id.ll_refund_consensus:{
			imgOverTime.setBackgroundResource(R.drawable.state_dot_normal);
			imgConsensus.setBackgroundResource(R.drawable.state_dot_selected);
			imgOther.setBackgroundResource(R.drawable.state_dot_normal);
			isOverTime=false;
			isConsensus=true;
			isOther=false;
			isChecked=2;
		}
			break;

		case R.id.ll_refund_other:{
			imgOverTime.setBackgroundResource(R.drawable.state_dot_normal);
			imgConsensus.setBackgroundResource(R.drawable.state_dot_normal);
			imgOther.setBackgroundResource(R.drawable.state_dot_selected);
			isOverTime=false;
			isConsensus=false;
			isOther=true;
			isChecked=3;
		}
			break;
		case R.id.tv_btn_refund_submit:{
			// A reason is required, but the remark may be empty and is sent as whatever text the
			// field holds.
			if(isChecked==0){
				ToastUtil.showToast(getApplicationContext(), "请选择退款原因");
				return;
			}
			ordFactory.applyRefund(UserFactory.currentUser.getId(), orderId, isChecked, edtremark.getText().toString());
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		// Only the reply with request id 6061 is handled: a null payload counts as a failed
		// application, and anything else shows success and closes the screen.
		case 6061:{
			if(object==null){
				Util.toastMessage(this, "申请退款失败");
				return;
			}
			Util.toastMessage(this, "申请退款成功");
			finish();
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// The failure payload is cast to String, so it must be a String or null; an empty message
		// shows no toast.
		if (!StringUtil.isEmptyString((String) object))
			ToastUtil.showToast(getApplicationContext(), object.toString());

	}
}
