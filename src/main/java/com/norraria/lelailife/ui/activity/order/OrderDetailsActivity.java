/*
 * Shows one order's details and offers the actions its status allows: cancelling, paying,
 * requesting a refund, confirming delivery or pickup, rating, feedback and sharing. onResume asks
 * OrderFactory for the order. When the Order arrives in onHttpSuccess it is stored in ordInfo and
 * a message is posted to the handler. The handler fills the header, product list and amount
 * footer, then calls stateChangeView to choose the status buttons. Cancel and receipt replies, and
 * failed cancel, receipt or payment requests, call getOrderDetailInfo again, so the screen is
 * rebuilt from a fresh reply instead of being patched in place. Payment either runs PayTask on a
 * worker thread, whose result returns through the same handler, or sends a PayReq through the
 * IWXAPI registered in onCreate.
 */
package com.norraria.lelailife.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.OrderDetailsLvAdapter;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.OrderShareBean;
import com.norraria.lelailife.entity.WechatPrePay;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.pay.Result;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.ReasonOfRefundActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;
import com.norraria.lelailife.wxapi.WXService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {
	/**
	 * Action and extra keys of the broadcast that backs sends with the order id, status code and
	 * status label, so a listening screen can update its copy of this order.
	 */
	public final static String ORDER_DETAIL_STATUS = "ORDER_DETAIL_STATUS";
	public final static String ORDER_ID = "ORDER_ID";
	public final static String ORDER_STATUS = "ORDER_STATUS";
	public final static String ORDER_STATUS_LABEL = "ORDER_STATUS_LABEL";

	// 头部
	private RelativeLayout rlOrderStateTitle;
	private ImageView imgOrdState;
	private TextView tvOrdState;
	private TextView tvOrdStateDes;
	private TextView tvBtnOrdState1;
	private TextView tvBtnOrdState2;
	private TextView tvShopName;
	private TextView tvOrdNumber;
	private TextView tvOrdData;
	private TextView tvPayType;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvRequestText;
	private TextView tvDelivery;
	private RatingBar rbServiceScore;
	private RatingBar rbDeliveryScore;
	private TextView tvServiceScore;
	private TextView tvDeliveryScore;
	private LinearLayout llOrdState;
	private View view;
	private RelativeLayout noticeLayout;
	private TextView noticeTv;

	// 送货信息
	private ListView lvProduct;
	/**
	 * Rebuilt on every reload from ordInfo.getItems() and set on lvProduct, below the header view
	 * and above the footer view.
	 */
	private OrderDetailsLvAdapter adapter;

	private ArrayList<OrderProduct> proList;

	private RelativeLayout rlShopInfo;

	private LayoutInflater inflaterHead;
	private LayoutInflater inflaterFoot;

	private LinearLayout llMyEvaluation;
	/**
	 * Order from the most recent successful detail reply. It is null until the first reply, and
	 * the handler, the button listeners, orderShare and backs all read it.
	 */
	private Order ordInfo;
	private AddressInfo addrInfo;
	/**
	 * Read from the "order_id" extra in initData and passed to every factory call and to the
	 * refund and evaluation screens.
	 */
	private String orderId;
	/**
	 * Payment label shown in the header. Codes other than 1, 2, 3 and 5 leave it holding whatever
	 * it held before.
	 */
	private String payStateStr;

	/**
	 * Maps a status code to its header icon. stateChangeView falls back to the order_receive icon
	 * for codes missing from this map.
	 */
	private HashMap<String, Integer> orderStatusIcon;
	/**
	 * Recreated each time showDialogConfirm runs; disDialogConfirm checks it for null before
	 * dismissing.
	 */
	private Dialog dialogConfirm;

	// 预约时间
	private TextView text4RequestTime;

	private TextView text4Phone;

	private TextView text4receive_code;
	// 配送方式-取货码，显示与否
	private View view4Code;

	private ImageView orderShowImg;

	// 金额
	private TextView text4CouponAmount;

	private TextView text4PayedAmount;

	private TextView text4ProductAmount;

	private TextView text4ActionAmount;

	private TextView text4ShipAmount;

	private TextView text4BalanceUsed;

	// 弹窗类型：1为确认收货，2为取消订单，3为自提
	private int type;
	/**
	 * Handler message code for a PayTask result. It must differ from GET_DATA_SUCCESS (0) because
	 * both are dispatched by the same switch.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private IWXAPI api;// 微信支付
	/**
	 * Created in onCreate and unregistered in onDestroy. It reacts to the WeChat login broadcasts
	 * that drive sharing.
	 */
	private NorrariaBaseBroadcastReceiver mainBroadcastReceiver;

	/**
	 * The receiver is registered before anything else so WeChat login broadcasts are caught while
	 * this screen exists. The status icon map is filled before any order can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerMainBroadcastReceiver();

		orderStatusIcon = new HashMap<String, Integer>();
		orderStatusIcon.put("canceled", R.drawable.order_canceled);
		orderStatusIcon.put("complete", R.drawable.order_complete);
		orderStatusIcon.put("pending", R.drawable.order_pending);
		orderStatusIcon.put("pending_comment", R.drawable.order_pending_comment);
		orderStatusIcon.put("picking", R.drawable.order_picking);
		orderStatusIcon
				.put("picking_success", R.drawable.order_picking_success);
		orderStatusIcon.put("receive", R.drawable.order_receive);
		orderStatusIcon.put("refund", R.drawable.order_refund);
		orderStatusIcon.put("self_pickup", R.drawable.order_self_pickup);
		orderStatusIcon.put("shipping", R.drawable.order_shipping);
		orderStatusIcon.put("waiting_refund", R.drawable.order_waiting_refund);

		// 要在 onCreate 中调用该句
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Registers the app with the WeChat SDK so that later sendReq calls in sendPayReq are
		// accepted.
		api.registerApp("YOUR_WX_APP_ID");

		// The views that initView looks up, including lv_order_details and order_show_dialog_img,
		// come from this layout.
		setContentView(R.layout.activity_order_details);
	}

	/**
	 * Offers the courier number that setCodeView put in text4Phone. Nothing happens when
	 * setCodeView left it empty.
	 */
	private void callPhone() {
		// 弹出拨号列表
		String phone = text4Phone.getText().toString();
		if (!StringUtil.isEmptyString(phone)) {
			String[] tels = { phone };
			DialogUtil.listViewCallDialog(this, tels);
		}
	}

	/**
	 * Inflates the list header (status, shop, order facts) and footer (amounts, ratings), attaches
	 * them to lvProduct and caches the views that later data fills.
	 */
	@Override
	public void initView() {
		setNorrariaTitle("订单详情");
		setRightViewState(View.GONE);
		inflaterHead = getLayoutInflater();

		inflaterFoot = getLayoutInflater();
		View headerView = inflaterHead.inflate(
				R.layout.activity_order_details_lv_headview, null);
		View footView = inflaterFoot.inflate(
				R.layout.activity_order_details_lv_footview, null);

		lvProduct = (ListView) findViewById(R.id.lv_order_details);

		// Header and footer are added here, before the handler calls setAdapter, which older
		// ListView versions require.
		lvProduct.addHeaderView(headerView);
		lvProduct.addFooterView(footView);

		// 头部
		text4Phone = (TextView) findViewById(R.id.order_detail_phone);
		view4Code = (View) findViewById(R.id.order_detail_code_view);
		text4RequestTime = (TextView) findViewById(R.id.order_details_request_time);
		text4receive_code = (TextView) findViewById(R.id.order_detail_code);
		// A tap on the courier phone goes to onClick, which calls callPhone().
		text4Phone.setOnClickListener(this);
		rlOrderStateTitle = (RelativeLayout) headerView
				.findViewById(R.id.rl_order_detail_state);
		imgOrdState = (ImageView) headerView
				.findViewById(R.id.img_order_details_state);
		tvOrdState = (TextView) headerView
				.findViewById(R.id.tv_order_details_state);
		tvOrdStateDes = (TextView) headerView
				.findViewById(R.id.tv_order_details_str);
		llOrdState = (LinearLayout) headerView
				.findViewById(R.id.ll_order_detail_btn);
		view = (View) headerView.findViewById(R.id.view);
		tvBtnOrdState1 = (TextView) headerView
				.findViewById(R.id.tv_btn_order_details_1);
		tvBtnOrdState2 = (TextView) headerView
				.findViewById(R.id.tv_btn_order_details_2);

		rlShopInfo = (RelativeLayout) headerView
				.findViewById(R.id.rl_order_detail_shop_info);
		tvShopName = (TextView) headerView
				.findViewById(R.id.tv_order_details_name);
		// 防刷提示
		noticeLayout = (RelativeLayout) headerView
				.findViewById(R.id.norraria_notice_layout);
		// 初始化之后隐藏
		noticeLayout.setVisibility(View.GONE);
		noticeTv = (TextView) headerView.findViewById(R.id.norraria_notice_title);
		noticeTv.setText(getResources().getString(R.string.order_detail_notic_tv));
		noticeLayout.setVisibility(View.GONE);
		// 金额
		this.initAmountView(footView);

		tvOrdNumber = (TextView) headerView
				.findViewById(R.id.order_details_order_number);
		rbServiceScore = (RatingBar) footView
				.findViewById(R.id.ratingbar_star_order_details_evaluate_1);
		rbDeliveryScore = (RatingBar) footView
				.findViewById(R.id.ratingbar_star_order_details_evaluate_2);
		tvServiceScore = (TextView) footView
				.findViewById(R.id.tv_order_details_service_score);
		tvDeliveryScore = (TextView) footView
				.findViewById(R.id.tv_order_details_delivery_score);

		tvOrdData = (TextView) headerView
				.findViewById(R.id.order_details_order_data);
		tvPayType = (TextView) headerView
				.findViewById(R.id.order_details_pay_type);
		tvPhone = (TextView) headerView.findViewById(R.id.order_details_phone);
		tvAddress = (TextView) headerView.findViewById(R.id.order_details_address);
		tvRequestText = (TextView) headerView.findViewById(R.id.order_details_request);
		tvDelivery = (TextView) headerView
				.findViewById(R.id.order_details_delivery_method);

		llMyEvaluation = (LinearLayout) footView
				.findViewById(R.id.ll_order_detail_my_evaluation);
		// The share icon belongs to the activity layout, not the list header. It is hidden or
		// shown per order in the handler.
		orderShowImg = (ImageView) findViewById(R.id.order_show_dialog_img);
		orderShowImg.setOnClickListener(this);
	}

	/**
	 * Reads the order id and makes sure a factory exists. The fetch itself happens in onResume.
	 */
	@Override
	public void initData() {
		if (getIntent() != null) {
			orderId = getIntent().getExtras().getString("order_id");
		}

		// Created only once, so a repeated initData reuses the same factory.
		if (ordFactory == null) {
			ordFactory = new OrderFactory(this);
		}

		// The loading dialog stays up until onHttpSuccess or onHttpFailed calls
		// disDialog4LoadData.
		showDialog4LoadData();

	}

	/**
	 * Only the shop row is wired here; the status buttons get their listeners in stateChangeView
	 * for each state.
	 */
	public void initListener() {
		rlShopInfo.setOnClickListener(this);
	}

	private OrderFactory ordFactory = null;

	/**
	 * Handler message code meaning ordInfo has just been replaced and the screen should be
	 * redrawn.
	 */
	private final int GET_DATA_SUCCESS = 0;

	/**
	 * Created with the thread that builds the activity, so the worker thread in pay and the HTTP
	 * callback both hand work to it for UI updates.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Redraws everything from ordInfo. It runs on every reload, so each view must be set
			// completely rather than incrementally.
			case GET_DATA_SUCCESS:
				// 配送方式
				setCodeView();

				// 商品列表
				proList = ordInfo.getItems();
				// A new adapter each time, so the list exactly matches the latest item list.
				adapter = new OrderDetailsLvAdapter(OrderDetailsActivity.this,
						proList);
				lvProduct.setAdapter(adapter);
				// 订单状态变化ui
				stateChangeView(ordInfo.getStatus());

				tvShopName.setText(ordInfo.getStore_name());
				// Ratings are optional. Without them the bars and score texts keep their previous
				// values. A service rating of "4.5" gives 4.5 stars and the text "4.5分".
				OrderRating rating = ordInfo.getRatings();
				if (rating != null) {
					rbServiceScore.setRating(StringUtil.str2Float(rating
							.getService_rating()));
					rbDeliveryScore.setRating(StringUtil.str2Float(rating
							.getShipping_rating()));
					tvServiceScore.setText(StringUtil.str2Float(rating
							.getService_rating()) + "分");
					tvDeliveryScore.setText(StringUtil.str2Float(rating
							.getShipping_rating()) + "分");
				}
				// Payment code string to label; for example "2" becomes 支付宝 and "3" becomes 货到付款.
				// A non-numeric code goes through StringUtil.str2Int before the switch.
				switch (StringUtil.str2Int(ordInfo.getPayment_method())) {
				case 1:
					payStateStr = "微信";
					break;
				case 2:
					payStateStr = "支付宝";
					break;
				case 3:
					payStateStr = "货到付款";
					break;
				case 5:
					payStateStr = "钱包支付";
					break;
				default:
					break;
				}

				String addr = ordInfo.getAddress();

				// Each header line is two font runs, a grey caption and a darker value, rendered
				// with Html.fromHtml below.
				String ordNumberStr = "<font color=#666666>订单编号:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>"
						+ ordInfo.getIncrement_id()
						+ "</font>";
				String ordDataStr = "<font color=#666666>下单时间:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>" + ordInfo.getCreated_at()
						+ "</font>";
				String ordPayTypeStr = "<font color=#666666>支付方式:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>" + payStateStr + "</font>";
				String ordPhoneStr = "<font color=#666666>手机号码:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>" + ordInfo.getPhone()
						+ "</font>";
				String ordAddressStr = "<font color=#666666>收货地址:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>" + addr + "</font>";
				// 订单备注
				String comment = ordInfo.getComment();
				// An empty or missing remark is shown as 无 rather than a blank value.
				if (StringUtil.isNull2(comment)) {
					comment = "无";
				}
				String requestText = "<font color=#666666>订单备注:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>" + comment + "</font>";
				String delivery = "<font color=#666666>配送方式:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>"
						+ ordInfo.getDelivery_method() + "</font>";
				tvOrdNumber.setText(Html.fromHtml(ordNumberStr));// 订单编号
				tvOrdData.setText(Html.fromHtml(ordDataStr));// 下单时间
				tvPayType.setText(Html.fromHtml(ordPayTypeStr));// 支付方式
				tvPhone.setText(Html.fromHtml(ordPhoneStr));// 手机号码
				tvAddress.setText(Html.fromHtml(ordAddressStr));// 详细地址
				tvRequestText.setText(Html.fromHtml(requestText));
				tvDelivery.setText(Html.fromHtml(delivery));
				setAmountValue();
				// The share popup opens at most once per activity instance. isHasFalg stays true,
				// so reloads triggered from onResume or after an action don't reopen it.
				if (ordInfo != null
						&& "0".equals(ordInfo.getShare_flag())
						&& isHasFalg == false) {
					showOrderShareDailog(ordInfo.getShare_box());
					isHasFalg = true;
				}
				// A share_icon_flag of "0" shows the icon that reopens the share popup through
				// onClick; any other value hides it.
				if (ordInfo != null
						&& "0".equals(ordInfo.getShare_icon_flag())) {
					orderShowImg.setVisibility(View.VISIBLE);
				} else {
					orderShowImg.setVisibility(View.GONE);
				}
				break;
			case SDK_PAY_FLAG:
				// msg.obj is the raw string PayTask returned; Result splits out resultStatus and
				// result.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// On "9000" the PayTask result string is passed to OrderFactory.payPull with
					// the method name "alipay".
					OrderFactory.payPull("alipay", resultObj.result, "");
					TCAgent.onEvent(OrderDetailsActivity.this, "支付成功");
					Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailsActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						TCAgent.onEvent(OrderDetailsActivity.this, "支付失败");
						Toast.makeText(OrderDetailsActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set once the automatic share popup has been shown for this screen.
	 */
	private boolean isHasFalg = false;
	/**
	 * Fills the delivery block (time, courier phone, pickup code) from ordInfo.getDelivery_info(),
	 * hiding it when there is nothing to show.
	 */
	private void setCodeView() {
		DeliveryInfo deliveryInfo = ordInfo.getDelivery_info();
		if (deliveryInfo == null) {
			view4Code.setVisibility(View.GONE);
		} else {
			// 预约时间
			String requestTeimeText = "";
			String orderState = "";
			if (ordInfo != null) {
				orderState = ordInfo.getStatus();
			}
			// Finished orders (pending_comment or complete) label the time 完成时间, and every other
			// status labels it 预约时间. For example, status "shipping" with time "10:00-11:00" gives
			// 预约时间 followed by that time.
			if (!TextUtils.isEmpty(orderState)
					&& (orderState.equals("pending_comment") || orderState
							.equals("complete"))) {
				requestTeimeText = "<font color=#666666>完成时间:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>"
						+ deliveryInfo.getDelivery_time() + "</font>";
			} else {
				requestTeimeText = "<font color=#666666>预约时间:&nbsp;&nbsp;&nbsp;</font>"
						+ "<font color=#333333>"
						+ deliveryInfo.getDelivery_time() + "</font>";
			}
			text4RequestTime.setText(Html.fromHtml(requestTeimeText));
			String phone = deliveryInfo.getCourier_phone();
			String code = deliveryInfo.getReceive_code();
			// The phone and code block stays hidden when both values are empty. It is also hidden
			// for unpaid ("pending") orders even if values exist.
			if (StringUtil.isEmptyString(phone)
					&& StringUtil.isEmptyString(code)) {
				view4Code.setVisibility(View.GONE);
			} else {
				if ("pending".equals(orderState)) {
					view4Code.setVisibility(View.GONE);
				} else {
					view4Code.setVisibility(View.VISIBLE);
					// 填值
					text4Phone.setText(phone);
					text4receive_code.setText(code);
				}
			}
		}
	}

	/**
	 * Resets the status area, then sets icon, label, description and up to two buttons for the
	 * given status. Each branch installs its own click listeners, so a reload with a new status
	 * replaces the old ones.
	 */
	public void stateChangeView(String orderState) {
		// Everything starts hidden because this runs on every reload; otherwise buttons from an
		// earlier status would remain visible.
		llOrdState.setVisibility(View.GONE);
		tvBtnOrdState2.setVisibility(View.GONE);
		tvBtnOrdState1.setVisibility(View.GONE);
		view.setVisibility(View.GONE);

		// Default icon for a status code the map doesn't contain.
		int resId = R.drawable.order_receive;
		// 防止 错误
		if (orderStatusIcon.containsKey(orderState)) {
			resId = orderStatusIcon.get(orderState);
		}
		imgOrdState.setImageResource(resId);
		tvOrdState.setText(ordInfo.getStatus_label());

		// Received or picking orders can be cancelled or refunded, but not both. Payment method
		// "3" shows only the cancel button, and any other method shows only the refund button.
		if (orderState.equals("receive") || orderState.equals("picking")) {
			tvOrdStateDes.setText("订单已提交，请稍候。因近期平台用户激增，可能存在部分商品被抢光。");
			if (orderState.equals("picking")) {
				// 拣货中 显示的描述
				tvOrdStateDes.setText("您的订单正在拣货中，请耐心等待。");
			}
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);

			tvBtnOrdState1.setText("取消订单");
			tvBtnOrdState2.setText("申请退款");
			if ("3".equals(ordInfo.getPayment_method())) {
				tvBtnOrdState1.setVisibility(View.VISIBLE);
			} else {
				tvBtnOrdState2.setVisibility(View.VISIBLE);
			}
			// The cancel button sets type to 2 before opening the dialog, so showDialogConfirm
			// shows the cancel text and its confirm button calls cancelOrder.
			tvBtnOrdState1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"取消订单");
					type = 2;
					showDialogConfirm();
				}
			});

			tvBtnOrdState2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(OrderDetailsActivity.this,
							ReasonOfRefundActivity.class);
					intent.putExtra("order_id", orderId);
					// The refund amount is wallet balance plus grand total, formatted by
					// MathUtil.dot2. For example, balance "5" and grand total "12.5" add to 17.5.
					String sum_money = MathUtil.dot2(StringUtil
							.str2Double(ordInfo.getTotals().getBalance())
							+ StringUtil.str2Double(ordInfo.getTotals()
									.getGrand_total()));
					intent.putExtra("sum_money", sum_money);
					startActivity(intent);

				}
			});
		} else if (orderState.equals("pending_comment")) {
			tvOrdStateDes.setText("商品怎么样，赶紧来评价一下吧");

			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setText("去评价");
			tvBtnOrdState1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"订单评价");
					Intent intent = new Intent(OrderDetailsActivity.this,
							OrderEvaluateActivity.class);
					intent.putExtra("order_id", orderId);
					// The evaluation screen receives the order through the static
					// OrderFactory.currentOrder rather than the intent.
					OrderFactory.currentOrder = ordInfo;
					startActivity(intent);

				}
			});

		} else if (orderState.equals("complete")) {
			tvOrdStateDes.setText("感谢您使用乐来，欢迎再次使用乐来");
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setText("意见反馈");

			tvBtnOrdState1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"意见反馈");
					Intent intent = new Intent(OrderDetailsActivity.this,
							FeedBackActivity.class);
					startActivity(intent);

				}
			});
			// Only completed orders reveal the footer block with the user's own rating.
			llMyEvaluation.setVisibility(View.VISIBLE);
		} else if (orderState.equals("canceled")) {
			tvOrdStateDes.setText("订单已成功取消，欢迎再次使用乐来");
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setText("意见反馈");
			tvBtnOrdState1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"意见反馈");
					Intent intent = new Intent(OrderDetailsActivity.this,
							FeedBackActivity.class);
					startActivity(intent);
				}
			});
		} else if (orderState.equals("refund")) {
			tvOrdStateDes.setText("已退款到您的付款账户，请注意查收!");
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState2.setVisibility(View.VISIBLE);
			tvBtnOrdState2.setText("联系客服");
			tvBtnOrdState2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"乐来客服");
					// The support number comes from HomeFactory.appConfig, which must be loaded
					// before this button is tapped.
					String[] tels = { HomeFactory.appConfig.getCsh() };
					DialogUtil.listViewCallDialog(OrderDetailsActivity.this,
							tels);
				}
			});
		} else if (orderState.equals("picking_success")) {
			// Packed orders show only a description; the button row stays hidden from the reset
			// above.
			tvOrdStateDes.setText("您的订单打包完成，正在等待配送员取件");
		} else if (orderState.equals("waiting_refund")) {
			tvOrdStateDes.setText("我们会在48小时内为您办理退款事宜，具体到账时间以支付平台为准。");
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setText("联系客服");
			tvBtnOrdState1.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"乐来客服");
					String[] tels = { HomeFactory.appConfig.getCsh() };
					DialogUtil.listViewCallDialog(OrderDetailsActivity.this,
							tels);
				}
			});
		} else if (orderState.equals("pending")) {
			tvOrdStateDes.setText("您还没有付款哦，赶紧去付款吧");
			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setText("付款");
			tvBtnOrdState2.setText("取消订单");
			tvBtnOrdState2.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setVisibility(View.VISIBLE);
			tvBtnOrdState1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// UploadData.rePayment is given the order id before the payment method picker
					// opens.
					UploadData.rePayment(ordInfo.getId());
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"去付款");
					Intent selectPaymethod = new Intent(
							OrderDetailsActivity.this,
							SelectPaymethodActivity.class);

					// The picker gets the current method as an int and the allowed methods as an
					// array. Its choice comes back in onActivityResult under SELECT_PAYMETHOD.
					int[] paymethods = ordInfo.getPayment_methods();
					selectPaymethod.putExtra("PAYMETHOD",
							StringUtil.str2Int(ordInfo.getPayment_method()));
					selectPaymethod.putExtra("PAYMETHODS", paymethods);
					startActivityForResult(selectPaymethod, SELECT_PAYMETHOD);

				}
			});
			tvBtnOrdState2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作",
							"取消订单");
					type = 2;
					showDialogConfirm();
				}
			});
		} else if (orderState.equals("shipping")
				|| orderState.equals("self_pickup")) {
			tvOrdStateDes.setText("我们会尽快为您送达，请耐心等待，保持电话通畅");
			// type records which confirm text and request this state needs: 1 for delivery, 3 for
			// self pickup. showDialogConfirm and the receipt toast read it later.
			type = 1;
			if (orderState.equals("self_pickup")) {
				tvOrdStateDes.setText("您的订单已打包完成，请到指定自提点提货，地址见本面底部\"订单明细\"");
				type = 3;
			}

			view.setVisibility(View.VISIBLE);
			llOrdState.setVisibility(View.VISIBLE);

			// The confirm button appears only when the server sends receipt_confirm with show "1"
			// and a non-empty label, and that label becomes the button text.
			OrderButtons orderButtons = ordInfo.getButtons();
			if (orderButtons != null) {
				OrderButton orderButton = orderButtons.getReceipt_confirm();
				if (orderButton != null) {
					String label = orderButton.getLabel();
					if ("1".equals(orderButton.getShow())
							&& !StringUtil.isEmptyString(label)) {
						tvBtnOrdState2.setVisibility(View.VISIBLE);
						tvBtnOrdState2.setText(label);
						tvBtnOrdState2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								TCAgent.onEvent(OrderDetailsActivity.this,
										"订单详情操作", "配送中");
								showDialogConfirm();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Nothing is read from local storage here, so database callbacks are ignored.
	 */
	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	/**
	 * Dispatches server replies by request id. The loading dialog is dismissed first for every
	 * reply, whatever its id.
	 */
	@Override
	public void onHttpSuccess(int requestId, Object object) {
		disDialog4LoadData();
		switch (requestId) {
		case 6029:
			if (object == null) {
				ToastUtil.showToast(getApplicationContext(), "获取订单详情失败");
			} else {
				// The order is stored before the handler message is sent, so the handler always
				// reads the reply that triggered it.
				ordInfo = (Order) object;
				handler.sendEmptyMessage(GET_DATA_SUCCESS);
			}
			break;
		case 6030:
			// 取消成功
			Util.toastMessage(this, "取消订单成功");
			getOrderDetailInfo();// 重新加载订单详情
			break;
		case 6063:
			String toast = "确认收货成功";
			// type still holds the value stateChangeView gave it, so a self-pickup order (type 3)
			// gets 自提成功 and a delivery gets 确认收货成功.
			if (type == 3) {
				toast = "自提成功";
			}
			ToastUtil.showToast(getApplicationContext(), toast);// 收货成功
			getOrderDetailInfo();
			break;
		case 6062:
			if (object == null) {
				ToastUtil.showToast(this, "付款失败");
				return;
			}
			// The payment reply is branched by its runtime type. A numeric string counts as
			// finished: toast and reload. Any other string is order info for PayTask. A
			// WechatPrePay starts a WeChat payment. Anything else just reloads.
			if (object instanceof String) {
				if (StringUtil.isNumeric((String) object)) {
					ToastUtil.showToast(this, "下单成功");
					getOrderDetailInfo();
					return;
				}
				pay((String) object);
			} else if (object instanceof WechatPrePay) {
				WechatPrePay wechatPrePay = (WechatPrePay) object;
				// The order id is stored statically on WXPayEntryActivity for the screen that
				// receives the WeChat payment result.
				WXPayEntryActivity.ORDER_IDS = orderId;
				System.out.println("ORDER_IDS:" + WXPayEntryActivity.ORDER_IDS);
				sendPayReq(wechatPrePay.getPrepay_id(),
						wechatPrePay.getNonce_str(),
						wechatPrePay.getTime_stamp(),
						wechatPrePay.getPackageStr(), wechatPrePay.getSign());
			} else {
				getOrderDetailInfo();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Request code for the payment method picker, matched in onActivityResult.
	 */
	public static final int SELECT_PAYMETHOD = 89;

	/**
	 * Shows the server message as a toast when it is a non-empty string, except for request 6081,
	 * which is passed over silently.
	 */
	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		disDialog4LoadData();
		if (requestId != 6081) {
			// object is cast to String, so callers of this method must pass a String or null.
			if (!StringUtil.isEmptyString((String) object)) {
				ToastUtil.showToast(this, object.toString());
			}
			switch (requestId) {
			case 6030:
			case 6062:
			case 6063:
				// After a failed cancel, payment or receipt request the order is reloaded, so the
				// buttons match the server state again.
				getOrderDetailInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * PayTask.pay blocks until payment ends, so it runs on a new thread. Its result is posted to
	 * the handler as SDK_PAY_FLAG so the toasts run on the handler's thread.
	 */
	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderDetailsActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Shows the loading dialog and asks the factory to pay orderId with the chosen method for the
	 * current user; the dialog is dismissed in onHttpSuccess or onHttpFailed.
	 */
	private void payOrder(Object paymethod) {
		showDialog4LoadData();
		ordFactory.payOrder(orderId, paymethod, UserFactory.currentUser.getId());
	}

	/** 拨打电话 **/
	public void callPhone(String phoneNumber) {
		TCAgent.onEvent(OrderDetailsActivity.this, "订单详情操作", "致电商家");
		// ACTION_CALL dials immediately instead of opening the dialer, which needs the CALL_PHONE
		// permission on the platform.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/** 微信支付 */
	private void sendPayReq(String prepayId, String nonceStr, String timeStamp,
			String packageValue, String signatureValue) {
		// The static value 2 on WXPayEntryActivity is set before the request is sent, so the
		// screen receiving the result can read it.
		WXPayEntryActivity.fromOrderSumbit = 2;

		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		// The package value is normalised to start with "Sign=": "WXPay" becomes "Sign=WXPay",
		// while "Sign=WXPay" is left unchanged.
		if (packageValue.startsWith("Sign=")) {
			req.packageValue = packageValue;
		} else {
			req.packageValue = "Sign=" + packageValue;
		}

		req.sign = signatureValue;
		api.sendReq(req);
	}

	/**
	 * The order is fetched on every resume, so returning from payment, refund or evaluation
	 * screens shows the latest status. ordFactory must already exist from initData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getOrderDetailInfo();
	}

	/**
	 * Needs UserFactory.currentUser and orderId to be set. The reply arrives in onHttpSuccess or
	 * onHttpFailed.
	 */
	private void getOrderDetailInfo() {
		ordFactory.getOrderDetail(UserFactory.currentUser.getId(), orderId);
	}

	/**
	 * Handles the views wired to this activity: the share icon reopens the share popup when an
	 * order is loaded, and the courier phone opens the call list.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_show_dialog_img:
			if (ordInfo != null) {
				showOrderShareDailog(ordInfo.getShare_box());
			}
			break;
		case R.id.order_detail_phone:// 致电配送员
			callPhone();
			break;
		case R.id.dialog_cancel:
			disDialogConfirm();
			break;
		case R.id.dialog_confirm:
			disDialogConfirm();

			ordFactory.confirmReceive(UserFactory.currentUser.getId(), orderId);
			break;
		}
	}

	// 确认收货 Dialog
	private void showDialogConfirm() {
		// A fresh dialog each time. Its text and the request sent on confirm both depend on the
		// type value at the moment it opens.
		dialogConfirm = new Dialog(this, R.style.DialogStyle);
		// 设置内容区域为自定义View
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_title_2buttons, null);
		dialogConfirm.setContentView(dialogView);
		TextView textView = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		Button buttonConfirm = (Button) dialogView
				.findViewById(R.id.dialog_confirm);
		if (type == 1) {
			textView.setText("请您收到货后，再点击确认收货");
			buttonConfirm.setText("确认收货");
		} else if (type == 2) {
			textView.setText("确认取消订单?");
			buttonConfirm.setText("确认");
		} else if (type == 3) {
			textView.setText("请您收到货后，再点击自提成功?");
			buttonConfirm.setText("自提成功");
		}

		buttonConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				disDialogConfirm();
				showDialog4LoadData();
				// Types 1 and 3 send confirmReceive; any other value, including 2, sends
				// cancelOrder. The loading dialog stays up until the reply.
				if (type == 1 || type == 3) {
					ordFactory.confirmReceive(
							UserFactory.currentUser.getId(), orderId);
				} else {
					ordFactory
							.cancelOrder(UserFactory.currentUser.getId(), orderId);
				}

			}
		});

		dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						disDialogConfirm();
					}
				});
		dialogConfirm.show();
	}

	// 隐藏确认收货 Dialog
	private void disDialogConfirm() {
		// Safe to call at any time: it does nothing when no dialog was created or it is already
		// hidden.
		if (dialogConfirm != null) {
			if (dialogConfirm.isShowing()) {
				dialogConfirm.dismiss();
			}
		}
	}
	
	/**
	 * The popup offering to share the order; kept so it can be dismissed before a new one is
	 * built.
	 */
	private Dialog shareDialog;

	// 下单分享对话框
	private void showOrderShareDailog(OrderShareBean bean) {
		// A null share box shows nothing. Any earlier popup is dismissed first, so repeated calls
		// never stack two dialogs.
		if (bean != null) {
			disShareDialog();
			// 自定义 主题
			shareDialog = new Dialog(this, R.style.DialogStyle);
			View shareDialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_order_share, null);
			shareDialog.setContentView(shareDialogView);

			// 关闭 分享
			ImageView delImg = (ImageView) shareDialogView
					.findViewById(R.id.dialog_order_share_del_img);
			// 分享标题
			TextView textView = (TextView) shareDialog
					.findViewById(R.id.dialog_order_share_title);
			// 分享消息内容
			TextView msgView = (TextView) shareDialog
					.findViewById(R.id.dialog_order_share_msg);

			Button btn1 = (Button) shareDialog
					.findViewById(R.id.dialog_order_share_cancel);
			Button btn2 = (Button) shareDialog
					.findViewById(R.id.dialog_order_share_confirm);

			textView.setText(bean.getTitle());
			msgView.setText(bean.getContent());
			btn1.setText(bean.getLeft_button());
			btn2.setText(bean.getRight_button());
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					disShareDialog();
				}
			});
			delImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					disShareDialog();
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					disShareDialog();
					// The confirm button dismisses the popup, reports the share action for this
					// order to the server, then opens the share view.
					ordFactory.orderShareDialog(orderId);// 发弹出请求
					orderShare();
				}
			});

			TCAgent.onEvent(OrderDetailsActivity.this, "弹出下单红包浮层");
			// The popup may be requested after the screen has been destroyed, as when a late reply
			// reaches the handler, so it is shown only while this activity is alive.
			if (!hadDestroyed) {
				shareDialog.show();
			}
		}
	}

	// 隐藏弹出分享 对话框 Dialog
	private void disShareDialog() {
		if (shareDialog != null) {
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
		}
	}
	
	/**
	 * 订单页面分享
	 */
	private void orderShare() {
		// Builds a ShareView from the order's share box, skipping QQ. A null share box does
		// nothing.
		OrderShareBean shareBean = ordInfo.getShare_box();
		if (shareBean != null) {
			TCAgent.onEvent(OrderDetailsActivity.this, "点击下单立即分享");
			shareView = new ShareView(this, shareBean.getShare_title(),
					shareBean.getShare_content(), shareBean.getShare_url(),
					null, "下单");
			// WeChat login is required before sharing only when app config sends "1"; the login
			// broadcasts are then handled by mainBroadcastReceiver.
			shareView.setRequestWXLogin(StringUtil.equals("1",
					HomeFactory.appConfig.getRequire_wechat_login()));
			shareView.showQQView(false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results and results without data.
		if (data != null & RESULT_OK == resultCode) {
			switch (requestCode) {
			case SELECT_PAYMETHOD:
				int paymethod = data.getIntExtra("PAYMETHOD", 0);
				// A method of 0 means the picker returned no choice, so nothing is paid.
				if (paymethod != 0) {
					payOrder(paymethod);
				}
				break;
			default:
				break;
			}
		}
	}

	private void initAmountView(View footView) {
		// 红包 折扣
		text4CouponAmount = (TextView) footView
				.findViewById(R.id.order_detail_sum_coupon);

		// 实付
		text4PayedAmount = (TextView) footView
				.findViewById(R.id.order_detail_sum_payed);

		// 商品总额
		text4ProductAmount = (TextView) footView
				.findViewById(R.id.order_detail_sum_products);

		// 满减
		text4ActionAmount = (TextView) footView
				.findViewById(R.id.order_detail_sum_action);

		// 快递费
		text4ShipAmount = (TextView) footView
				.findViewById(R.id.order_detail_sum_shipping);

		// 钱包
		text4BalanceUsed = (TextView) footView
				.findViewById(R.id.order_detail_sum_wallet);

	}

	/**
	 * Fills the footer amounts from the order totals, formatting each with MathUtil.dot2. The
	 * action discount is derived as total discount minus coupon: discount "15" and coupon "10"
	 * show as -¥ followed by dot2 of 5. Nothing changes when totals are missing.
	 */
	private void setAmountValue() {
		OrderTotal orderTotal = ordInfo.getTotals();

		if (orderTotal != null) {
			double couponAmount = StringUtil.str2Double(orderTotal
					.getCoupon_discount_amount());

			// 快递费
			text4ShipAmount.setText("+¥"
					+ MathUtil.dot2(StringUtil.str2Double(orderTotal
							.getShipping_amount())));

			// 钱包
			text4BalanceUsed.setText("-¥"
					+ MathUtil.dot2(StringUtil.str2Double(orderTotal
							.getBalance())));

			// 红包
			text4CouponAmount
					.setText("-¥" + MathUtil.dot2((couponAmount)));
			
			// 满减 = 总折扣 - 红包
			text4ActionAmount.setText("-¥"
					+ MathUtil.dot2(StringUtil.str2Double(orderTotal
							.getDiscount_amount()) - couponAmount));
			
			// 实付
			text4PayedAmount.setText("¥"
					+ MathUtil.dot2(StringUtil.str2Double(orderTotal
							.getGrand_total())));

			// 商品总额
			text4ProductAmount.setText("¥"
					+ MathUtil.dot2(StringUtil.str2Double(orderTotal
							.getBase_total())));

		}
	}

	/**
	 * Back first closes an open share view. Otherwise it broadcasts this order's latest status, if
	 * an order has loaded, and then finishes.
	 */
	@Override
	public void backs() {
		if (shareBack && shareView != null) {// 微信与QQ对话框显示
			shareView.destroyView();
		} else {
			if (ordInfo != null) {
				Intent intent = new Intent();
				intent.putExtra(ORDER_ID, orderId);
				intent.putExtra(ORDER_STATUS, ordInfo.getStatus());
				intent.putExtra(ORDER_STATUS_LABEL, ordInfo.getStatus_label());
				intent.setAction(ORDER_DETAIL_STATUS);
				// Sent through the application context with action ORDER_DETAIL_STATUS. Nothing is
				// sent when no order has loaded.
				NorrariaLifeApplication.appContext.sendBroadcast(intent);
			}
			finish();
		}
	}

	/**
	 * Reacts to WeChat login broadcasts during sharing. The login dialog is shown or dismissed
	 * only when ShareView.wxActivityClassName names this class, so other screens' share flows are
	 * ignored; a failure dismisses it regardless.
	 */
	private void registerMainBroadcastReceiver() {
		mainBroadcastReceiver = new NorrariaBaseBroadcastReceiver() {
			@Override
			public void customAction(Context context, Intent intent) {
				super.customAction(context, intent);
				String action = intent.getAction();
				if (action.equals(WXService.WX_OAUTH_CODE)) {
					if (StringUtil.equals(ShareView.wxActivityClassName,
							OrderDetailsActivity.this.getClass().getName())) {
						showWXLoginShareDialog();
					}
				} else if (action.equals(WXService.HAD_WX_USERINFO)) {
					if (StringUtil.equals(ShareView.wxActivityClassName,
							OrderDetailsActivity.this.getClass().getName())) {
						disWXLoginShareDialog();
						// Once user info is available, the login dialog is closed and the pending
						// share goes to WeChat.
						ShareView.shareToWX(OrderDetailsActivity.this);
					}
				} else if (action.equals(WXService.WX_USERINFO_FAILED)) {
					OrderDetailsActivity.this.disWXLoginShareDialog();
				}
			}

			@Override
			public void noNetworkAction() {
				super.noNetworkAction();
			}

			@Override
			public void hadNetworkAction() {
				super.hadNetworkAction();
			}
		};
		// Listens for exactly the three actions that customAction checks.
		IntentFilter filter = new IntentFilter(WXService.HAD_WX_USERINFO);
		filter.addAction(WXService.WX_USERINFO_FAILED);
		filter.addAction(WXService.WX_OAUTH_CODE);
		registerReceiver(mainBroadcastReceiver, filter);
	}

	// 销毁后不再弹出 Dialog
	private boolean hadDestroyed;

	/**
	 * hadDestroyed is set first so late handler work doesn't show the share popup.
	 */
	@Override
	protected void onDestroy() {
		hadDestroyed = true;
		if (mainBroadcastReceiver != null) {
			// Unregistered and cleared so a second onDestroy pass cannot unregister the same
			// receiver twice.
			unregisterReceiver(mainBroadcastReceiver);
			mainBroadcastReceiver = null;
		}
		super.onDestroy();
	}

}
