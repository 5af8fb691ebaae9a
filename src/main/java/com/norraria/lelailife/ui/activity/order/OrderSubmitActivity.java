/*
 * Drives the order confirmation screen. It shows a server-side preview of the order, lets the user
 * change address, delivery method, delivery time, payment method, coupon and wallet use, then
 * creates the order and starts payment. Most edits call orderReview, which sends preview request
 * 6046; its answer comes back through onHttpSuccess to showOrderInfoView, which redraws the screen
 * and then asks for the coupon list (6087). Submitting sends request 6027; on success the cart is
 * cleared and payment goes through the wallet, Alipay on a worker thread, or WeChat. The shared
 * fields orderInfo, addressId, delivery_method, coupon_code, balance_is_use and products carry the
 * current choices into every request.
 */
package com.norraria.lelailife.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.WechatPrePay;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.pay.Result;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.address.AddAddressActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.ui.activity.wallet.CouponRule;
import com.norraria.lelailife.ui.customview.ObservableScrollView;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.TimerPickerDialog;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 订单提交页面
 * 
 */
public class OrderSubmitActivity extends NorrariaLifeActivity implements UIRequestDataCallBack, PaymethodFragment.OnPaymethodChangedListener,
		OrderCouponDailog.OnCouponChangedListener, ObservableScrollView.ScrollViewListener, OrderAddressView.AddressChangeListener {

	public static final int RequestAddProducts = 90;

	/** 支付方式 */
	public static final String PAYMETHOD = "paymethod";
	/** 订单提交的类型 */
	public static final String ACT_TYPE = "act_type";
	/** 送达时间提示闪烁 */
	private static final int UPDATE_SENDTIME = 3;
	/**
	 * Delay in milliseconds between blink steps of the delivery-time row. With at most 20 steps in
	 * the handler, one blink run lasts about 10 seconds.
	 */
	private static final int UPDATE_SENDTIME_TIME = 500;
	/** 收货地址不可达 */
	public final int AddressNotInRegion = 3004;
	// 收货地址不在配送范围内时置为true
	public static boolean changeAddress = false;
	/**
	 * The single loading dialog. Each request dismisses the previous one before showing a new one,
	 * and both HTTP callbacks dismiss it.
	 */
	private Dialog dialog;
	/** 商品数量 */
	private int productNum;
	/** 商铺小计 */
	private double productPrice;
	/** 乐来优惠 */
	private double norrariaPrice;
	// 代金券抵扣金额
	private double couponAmount;
	private TextView text4StroreName;
	/** 配送说明 */
	private TextView text4StroreTip;
	private TextView text4Num;
	private ImageView text4Img;
	private EditText comment;
	private TextView text4SendTime;
	private TextView text4Submit;
	private TextView text4Money;
	private TextView text4PayMethod;
	private TextView text4Coupon;
	/** 优惠券金额 */
	private TextView text4CouponAmount;
	/** 商品金额 */
	private TextView text4ProductAmount;
	/** 商品优惠金额 */
	private TextView text4ProductNorraria;
	/** 活动优惠金额（不含代金券） */
	private TextView text4ActionAmount;

	/** 用户钱包金额 */
	private TextView text4Balance;
	/** 用户钱包抵扣的金额 */
	private TextView text4BalanceUsed;
	/** 底部的地址展示 */
	private TextView text4BottomAddress;
	/**
	 * Toggling this box re-runs the preview with the new balance_is_use, unless requestCheck marks
	 * the change as made by code.
	 */
	private CheckBox check4Balance;
	/** 运费金额 */
	private TextView text4ShipAmount;
	/** 可用代金券的张数 */
	private TextView text4CouponNum;
	private TextView text4CouponNumTv;
	private View view4Coupon;
	/** 代金券有可用的代金券的时候才可以点击 */
	private View view4CouponClickable;
	/** 钱包开关 */
	private View view4Wallet;
	/** 钱包抵扣查看 */
	private View view4WalletAmount;
	/** 底部地址悬停处理 */
	private View view4Address;
	/** 超市的顶部地址信息 */
	private LinearLayout addressContainer;
	/** 优惠券金额展示区域 */
	private LinearLayout couponAmountView;
	/** 活动优惠栏目 */
	private LinearLayout actionAmountView;
	/** 乐来优惠栏目 */
	private LinearLayout actionNorrariaView;
	/** 商品列表 */
	private LinearLayout layout4Products;
	/** 超市收货地址信息获取 */
	private OrderAddressView deliveryView;
	/**
	 * Static holder for the ids of the created order, taken from the create-order response and
	 * passed to finishShopping after payment.
	 */
	public static String orderIds = null;

	/**
	 * Built in initData. Its answers arrive in onHttpSuccess or onHttpFailed under the request ids
	 * 6046 (preview), 6087 (coupon list) and 6027 (create order).
	 */
	private OrderFactory orderFactory;
	/**
	 * Payment code: 1 WeChat, 2 Alipay, 3 cash on delivery, 5 wallet, going by the labels in
	 * setPayMethodText. initData reads it from ValueStorage, with 1 as the default.
	 */
	private int payMethod;

	/**
	 * Created on the first preview by addPaymethodFragment, so clicks on the payment row do
	 * nothing until a preview has arrived.
	 */
	private PaymethodFragment paymethodFragment;
	private OrderCarFragment carFragment;
	/**
	 * Runs on the thread that builds the activity. It receives the Alipay result posted from the
	 * payment thread and the delivery-time blink ticks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Result parses the raw string from PayTask. Status "9000" is treated as paid
					// and reported to the server through payPull, "8000" as still being confirmed,
					// and anything else as failed.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					if (TextUtils.equals(resultStatus, "9000")) {
						OrderFactory.payPull("alipay", resultObj.result, "");
						TCAgent.onEvent(OrderSubmitActivity.this, "支付成功");
						Toast.makeText(OrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 支付结果等待确认
						Toast.makeText(OrderSubmitActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						TCAgent.onEvent(OrderSubmitActivity.this, "支付失败");
						Toast.makeText(OrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					// Reached on every outcome, so the screen is left whether or not the payment
					// went through.
					finishShopping(orderIds);
					break;
				}
				case UPDATE_SENDTIME: {
					// 送达时间栏闪烁提示，最多20次
					sendTimeBg++;
					if (sendTimeBg % 2 == 0) {
						veiw4ChangeTime.setBackgroundResource(R.drawable.rect_white_bg);
					} else {
						veiw4ChangeTime.setBackgroundResource(R.drawable.edittext_hightlight_bg);
					}
					// The loop stops after 20 ticks, or sooner once a time is picked, because the
					// picker clears requestUpdate.
					if (sendTimeBg < 20 && requestUpdate) {
						sendEmptyMessageDelayed(UPDATE_SENDTIME, UPDATE_SENDTIME_TIME);
						break;
					}
					// Resetting the flag lets the next failed submit start a fresh blink run.
					requestUpdate = false;
					veiw4ChangeTime.setBackgroundResource(R.drawable.rect_white_bg);
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * True while a blink run is active. submitOrder checks it so it does not stack a second chain
	 * of delayed messages.
	 */
	private boolean requestUpdate;
	private TimerPickerDialog timeDialog;
	/**
	 * Replaced in initView by the intent extra. Any value other than "NORMAL" hides the coupon row
	 * and blocks the product detail screen.
	 */
	private String act_type = "NORMAL";
	/**
	 * Sent as "1" or "0" with every request. onCreate sets it from the wallet switch in the app
	 * config, and after that the wallet checkbox sets it.
	 */
	private String balance_is_use = "1";
	/**
	 * Guard for code-driven setChecked calls. See setAmountView.
	 */
	private boolean requestCheck = true;
	/**
	 * Becomes true once a coupon list has arrived. Coupon-row clicks then use the cached list
	 * instead of fetching it again.
	 */
	private boolean isLoadCoup = false;
	private int sendTimeBg = 0;
	ShopBean mshopBean;

	private IWXAPI api;

	/**
	 * The delivery-time row. showOrderInfoView hides it when the preview sets
	 * is_display_time_ranges to "0".
	 */
	private View veiw4ChangeTime;

	ObservableScrollView scrollView4Order;
	
	/** 超市的切换配送方式 **/
	private ArrayList<DeliveryMethod> deliveryMethods;
	
	/**
	 * Comes from the preview or from OrderAddressView through changeOrderAddress. "LELAIDELIVERY"
	 * is the only method for which submitOrder demands an address.
	 */
	private String delivery_method = "";
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/** 用户超时后关闭页面 */
	private BroadcastReceiver broadcastReceiver;
	/**
	 * One listener serves the submit button and the products, time, coupon and payment rows,
	 * dispatched by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.order_submit_view_text:// 提交订单
					
					TCAgent.onEvent(OrderSubmitActivity.this, "提交订单页操作", "立即下单");
					submitOrder();
					break;
				case R.id.header_order_submit_products_view:// 购买的产品列表

					// Details open only for normal orders, and only after setAmountView has set
					// the static shopBean. The amount extras carry the product discount and the
					// product total without their signs and ¥.
					if (act_type.equals("NORMAL") && OrderSubmitDetailActivity.shopBean != null) {
						Intent intent = new Intent(OrderSubmitActivity.this, OrderSubmitDetailActivity.class);
						intent.putExtra("shipping_note_text", orderInfo.getShipping_note_text());
						// The regex strips every '-' and '¥' character, so "-¥4.00" becomes
						// "4.00".
						intent.putExtra("order_discount", text4ProductNorraria.getText().toString().replaceAll("[-¥]", ""));
						intent.putExtra("order_submit_price", text4ProductAmount.getText().toString().replaceAll("¥", ""));
						intent.putExtra("product_num", productNum + "");
						startActivity(intent);
					}
					break;
				case R.id.header_order_submit_time_view:// 配送时间
					setTimeListState();
					break;
				case R.id.header_order_submit_coupon_view:
					// 代金券的选择
					if (orderInfo != null) {
						// After setCouponView runs, coupons always ends with a blank "no coupon"
						// entry. A size above 1 therefore means at least one real coupon, and a
						// size of exactly 1 means only the blank entry, so the tap is ignored.
						if (isLoadCoup && coupons.size() > 1) {
							// The current code is passed in together with the list object this
							// activity keeps filling.
							OrderCouponDailog dailog = OrderCouponDailog.newInstance(orderInfo.getCoupon_code(), coupons);
							dailog.show(getFragmentManager(), "dialog");
						} else if (isLoadCoup && coupons.size() == 1) {
							// 没有可用代金券
						} else {
							// List not loaded yet: fetch it. The 6087 reply only refreshes the row
							// and does not open the dialog, so the user has to tap again.
							if (dialog != null) {
								dialog.dismiss();
							}
							dialog = DialogUtil.showToastDialogNoClose(OrderSubmitActivity.this, "正在加载", 1, true);
							try {
								orderFactory.orderCouponList(UserFactory.currentUser.getId(), addressId, delivery_method, products,
										coupon_code, balance_is_use, act_type);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case R.id.header_order_submit_paymethod_view:// 支付方式选择

					if (paymethodFragment != null) {
						paymethodFragment.showView();
					}
					break;
			}
		}
	};

	/**
	 * Maps product id strings to Integer quantities. onHttpFailed reads it to restore quantities
	 * after a failed preview.
	 */
	private HashMap<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * "" or "0" means no address. Each preview overwrites it with the server's address_id.
	 */
	private String addressId = "";
	/**
	 * Items of the first store group in the latest preview. These are sent with every request and
	 * removed from the cart after ordering.
	 */
	private ArrayList<ShopDetailBean> products = new ArrayList<ShopDetailBean>();

	private String sendDate = "";
	/**
	 * This prompt text doubles as the "no time chosen" marker: submitOrder compares sendTime
	 * against this exact string.
	 */
	private String sendTime = "请选择送达时间";

	/**
	 * One list object kept for the life of the screen. Its contents are replaced on each coupon
	 * reply, and setCouponView appends the blank entry to it in place.
	 */
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wallet defaults to "in use" only when the app config turns the wallet on.
		if ("1".equals(HomeFactory.appConfig.getWallet()))
			balance_is_use = "1";
		else
			balance_is_use = "0";
		// Paired with the unregister in onDestroy.
		registerBroadcastReceiver();
		// The WeChat API is created and registered here so that sendPayReq can send through it
		// later.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		setContentView(R.layout.activity_order_submit);

		// Must follow setContentView because it looks up views from the layout.
		initWalletView();

	}

	@Override
	public void initData() {

		// initData writes to the text views found in initView, so it relies on initView having run
		// first.
		payMethod = ValueStorage.getInt(PAYMETHOD, 1);
		setPayMethodText();
		orderFactory = new OrderFactory(this);

		// The selected community's address is kept only when currOrderInfo is null. Otherwise
		// showOrderInfoView overwrites addressId with the preview's address.
		if (CommunityFactory.selectCommnumityItemBean != null
				&& !StringUtil.isEmptyString(CommunityFactory.selectCommnumityItemBean.getAddressId())) {
			addressId = CommunityFactory.selectCommnumityItemBean.getAddressId();
		}
		// The first preview comes in through the static currOrderInfo, not through the intent.
		orderInfo = currOrderInfo;

		showOrderInfoView(orderInfo);
	}

	private void setPayMethodText() {
		// Code 3 disables the coupon row; the online codes refresh it from the coupon list.
		switch (payMethod) {
			case 1:

				text4PayMethod.setText("微信支付");
				view4Coupon.setEnabled(true);
				setCouponView(coupon_code, coupons, false);
				break;
			case 2:
				text4PayMethod.setText("支付宝支付");
				view4Coupon.setEnabled(true);
				setCouponView(coupon_code, coupons, false);
				break;
			case 3:
				text4PayMethod.setText("货到付款");

				text4Coupon.setText("仅在线支付时可用");
				text4CouponNum.setText("0张可用");
				view4Coupon.setEnabled(false);
				view4CouponClickable.setVisibility(View.INVISIBLE);
				break;
			case 5:
				text4PayMethod.setText("钱包支付");
				view4Coupon.setEnabled(true);
				setCouponView(coupon_code, coupons, false);
				break;
		}
	}

	/**
	 * Sends a preview with every current choice. Callers include the wallet toggle, a coupon
	 * change, an address result and a delivery-method change. The reply redraws the screen through
	 * onHttpSuccess.
	 */
	public void orderReview() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}

			dialog = DialogUtil.showToastDialogNoClose(OrderSubmitActivity.this, "正在加载", 1, true);
			orderFactory.orderReview(UserFactory.currentUser.getId(), addressId, delivery_method, products, coupon_code, balance_is_use, act_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置支付方式显示
	 * 
	 * @param paymethods
	 */
	public void addPaymethodFragment(int[] paymethods) {
		// The first call adds the fragment to the root layout and registers this activity as its
		// listener. Later previews only swap in the new list of allowed methods.
		if (paymethodFragment == null) {
			paymethodFragment = PaymethodFragment.newPaymethodFragment(paymethods);
			paymethodFragment.setChangedListener(this);
			FragmentUtil.addFragment(OrderSubmitActivity.this, R.id.activity_order_submit, paymethodFragment);
		} else {
			paymethodFragment.resetPayMethod(paymethods);
		}
	}

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();

		// The launching intent must carry ACT_TYPE, because act_type.equals is called on it later.
		act_type = extras.getString(ACT_TYPE);

		setNorrariaTitle(getString(R.string.order_submit));
		setRightViewState(View.GONE);

		text4Submit = (TextView) findViewById(R.id.order_submit_view_text);
		text4Money = (TextView) findViewById(R.id.order_submit_money);

		scrollView4Order = (ObservableScrollView) findViewById(R.id.order_submit_scrollview);
		text4Submit.setOnClickListener(mOnClickListener);
		scrollView4Order.setScrollViewListener(this);
		// Returning false keeps scrolling working while the keyboard is hidden on any touch.
		scrollView4Order.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
		
		
		view4Address = findViewById(R.id.header_order_submit_address_view);
		addressContainer = (LinearLayout) findViewById(R.id.header_order_submit_address_container);
		text4BottomAddress = (TextView) findViewById(R.id.order_bottom_address);

		findViewById(R.id.header_order_submit_products_view).setOnClickListener(mOnClickListener);
		text4StroreName = (TextView) findViewById(R.id.header_order_submit_store_name);
		text4StroreTip = (TextView) findViewById(R.id.header_order_submit_store_tip);

		text4Num = (TextView) findViewById(R.id.header_order_submit_products_num);
		text4Img = (ImageView) findViewById(R.id.header_order_submit_products_img);

		layout4Products = (LinearLayout) findViewById(R.id.header_order_submit_products);
		comment = (EditText) findViewById(R.id.header_order_submit_infos);

		veiw4ChangeTime = findViewById(R.id.header_order_submit_time_view);
		text4SendTime = (TextView) findViewById(R.id.header_order_submit_time_text);
		text4SendTime.setText(sendTime);
		findViewById(R.id.header_order_submit_time_view).setOnClickListener(mOnClickListener);
		text4PayMethod = (TextView) findViewById(R.id.header_order_submit_paymethod);
		findViewById(R.id.header_order_submit_paymethod_view).setOnClickListener(mOnClickListener);
		text4Coupon = (TextView) findViewById(R.id.header_order_submit_coupon_text);
		text4CouponNum = (TextView) findViewById(R.id.header_order_submit_coupon_num);
		text4CouponNumTv = (TextView) findViewById(R.id.header_order_submit_coupon_desc);
		view4Coupon = findViewById(R.id.header_order_submit_coupon_view);
		view4CouponClickable = findViewById(R.id.header_order_submit_coupon_clickable);
		view4Coupon.setOnClickListener(mOnClickListener);

		text4CouponAmount = (TextView) findViewById(R.id.header_order_submit_sum_coupon);
		couponAmountView = (LinearLayout) findViewById(R.id.header_order_submit_sum_coupon_view);

		text4OffsaveAmount = (TextView) findViewById(R.id.order_submit_money_offsale);

		text4ProductAmount = (TextView) findViewById(R.id.header_order_submit_sum_products);
		actionNorrariaView = (LinearLayout) findViewById(R.id.header_order_submit_sum_norraria_view);
		text4ProductNorraria = (TextView) findViewById(R.id.header_order_submit_sum_norraria);
		text4ActionAmount = (TextView) findViewById(R.id.header_order_submit_sum_action);
		actionAmountView = (LinearLayout) findViewById(R.id.header_order_submit_sum_action_view);

		text4Balance = (TextView) findViewById(R.id.header_order_submit_wallet_balance);
		check4Balance = (CheckBox) findViewById(R.id.header_order_submit_wallet_check);

		text4ShipAmount = (TextView) findViewById(R.id.header_order_submit_sum_shipping);
		text4BalanceUsed = (TextView) findViewById(R.id.header_order_submit_sum_wallet);
		check4Balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 代码设置选中状态时不重新请求
				if (!requestCheck) {
					requestCheck = true;
				} else {
					if (isChecked) {
						balance_is_use = "1";
					} else {
						balance_is_use = "0";
					}

					orderReview();
				}

			}
		});

		// A non-normal order hides the coupon row. Note that setCouponView can still change its
		// enabled state later.
		if (!act_type.equals("NORMAL")) {// 非普通订单，不能用优惠券
			text4Img.setVisibility(View.GONE);
			view4Coupon.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交订单
	 * 
	 */
	private void submitOrder() {

		// A missing address blocks only the "LELAIDELIVERY" method; other delivery methods go
		// through without one.
		if (StringUtil.isEmptyString(addressId) || "0".equals(addressId)) {
			if (delivery_method.equals("LELAIDELIVERY")) {
				ToastUtil.showToast(getApplicationContext(), "请设置收货地址");
				return;
			}
		}
		try {

			if (dialog != null) {
				dialog.dismiss();
			}
			// When the preview offers no time slots, the pickup text replaces the time. If slots
			// come back later, that pickup text is turned back into the prompt, forcing a real
			// choice.
			if ("0".equals(orderInfo.getIs_display_time_ranges())) {
				sendTime = "请尽快自提";
			} else if ("请尽快自提".equals(sendTime)) {
				sendTime = "请选择送达时间";
			}
			// No time chosen: warn the user and start the blink, unless a blink run is already
			// going.
			if (sendTime.equals("请选择送达时间")) {
				ToastUtil.showToast(getApplicationContext(), "请选择送达时间");
				if (!requestUpdate) {
					sendTimeBg = 0;
					requestUpdate = true;
					mHandler.sendEmptyMessageDelayed(UPDATE_SENDTIME, 500);
				}
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("时间", sendTime);
				TCAgent.onEvent(this, "提交订单页操作", "送达时间", map);
				dialog = DialogUtil.showToastDialogNoClose(OrderSubmitActivity.this, "正在提交", 1, true);
				// Creates the order as request 6027. Cart cleanup and payment happen in
				// onHttpSuccess.
				orderFactory.createOrders(UserFactory.currentUser.getId(), addressId, products, sendDate, sendTime,
						comment.getText().toString(), payMethod, delivery_method, coupon_code, balance_is_use, act_type);

				// Reports the order under the store id of the first product, so products must not
				// be empty here.
				UploadData.submitOrders(products.get(0).getStore_id(), products);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更改收货地址
	 * 
	 */
	private void changeAddress() {
		// Both screens use request code 99. onActivityResult does not check the code and handles
		// every result the same way.
		if (UserFactory.hasAddress()) {
			Intent intent = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(intent, 99);
		} else {
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent, 99);
		}
	}

	/**
	 * 选择配送时间
	 * 
	 */
	private void setTimeListState() {
		// Opens only when the preview carries time ranges. Any earlier dialog is dismissed first,
		// so only one is ever shown.
		if (orderInfo != null) {

			if (orderInfo.getTime_ranges() != null && orderInfo.getTime_ranges().size() > 0) {
				if (timeDialog != null) {
					timeDialog.dismiss();
				}
				timeDialog = new TimerPickerDialog(this, R.style.TimePickerDialog, orderInfo.getOperate_time(), orderInfo.getTime_ranges(),
						new TimerPickerDialog.OnSendTimeChangeListener() {

							@Override
							public void onValueChange(String date, String time) {
								// A pick stops the blink and stores the date and time that
								// submitOrder will send.
								requestUpdate = false;
								sendDate = date;
								sendTime = time;
								text4SendTime.setTextColor(getResources().getColor(R.color.app_text));
								text4SendTime.setText(date + "  " + time);
								text4SendTime.setBackgroundResource(R.drawable.rect_white_bg);
							}
						});
				timeDialog.show();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with a non-zero addressInfoId is used. It clears changeAddress, records
		// the selection through IntentUtil and re-runs the preview.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
				int addId = data.getIntExtra("addressInfoId", 0);
				
				if(addId != 0) {
					changeAddress = false;
					addressInfo.setId(addId);
					addressId = addId + "";
					IntentUtil.selectAddressCommunity(addressInfo);
					orderReview();
				}
			}
			
		} else if (resultCode == Activity.RESULT_CANCELED) {
			
			// On cancel, a user left with no address gets addressId "0". Otherwise a different
			// community selection, for example from editing, is adopted, and either case re-runs
			// the preview.
			if(!IntentUtil.hasAddress(OrderSubmitActivity.this)) {
				addressId = 0 + "";
				orderReview();
			}else {
				if(!CommunityFactory.selectCommnumityItemBean.getAddressId().equals(addressId)) {
					addressId = CommunityFactory.selectCommnumityItemBean.getAddressId();
					orderReview();
				}
			}
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// Any success clears the first-failure marker.
		firstFailed = false;
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestId) {
			case 6046:// 订单预览

				if (object == null) {
					ToastUtil.showToast(this, "提交失败");
					break;
				}
				// A non-null preview replaces orderInfo and redraws everything from it.
				orderInfo = (Order4Submit) object;
				showOrderInfoView(orderInfo);

				break;
			case 6087:// 代金券列表
				isLoadCoup = true;
				coupons.clear();
				// The contents are refilled in place, so the dialog built from this same list sees
				// the new coupons.
				coupons.addAll((ArrayList<Coupon>) object);
				setCouponView(coupon_code, coupons, true);
				break;
			case 6027:// 创建订单
				

				if (object == null) {
					ToastUtil.showToast(this, "提交失败");
				} else {
					// The cart is cleared as soon as the order exists, before payment starts.
					hadOrder();
					// The response type selects the payment path. A wallet payment is already
					// settled, so the screen closes at once. Alipay runs pay, and WeChat hands the
					// order ids to WXPayEntryActivity before sending the request.
					if(object instanceof WalletPay) {
						WalletPay walletPay = (WalletPay)object;
						orderIds = walletPay.getOrderIds();
						ToastUtil.showToast(this, "下单成功");
						finishShopping(orderIds);
					}else if(object instanceof AlipayOrder) {
						
						AlipayOrder alipayOrder = (AlipayOrder)object;
						orderIds = alipayOrder.getOrderIds();
						pay(alipayOrder.getOrder_str());
					}else if(object instanceof WechatPrePay) {
						WechatPrePay wechatPrePay  = (WechatPrePay)object;
						orderIds = wechatPrePay.getOrderIds();
						WXPayEntryActivity.ORDER_IDS = wechatPrePay.getOrderIds();
						System.out.println("ORDER_IDS:" + WXPayEntryActivity.ORDER_IDS);
						sendPayReq(wechatPrePay.getPrepay_id(), wechatPrePay.getNonce_str() , wechatPrePay.getTime_stamp() , wechatPrePay.getPackageStr(),wechatPrePay.getSign());
					}
				}
				break;
		}
	}

	/**
	 * The latest preview. It is null until initData or a successful 6046 reply.
	 */
	private Order4Submit orderInfo;
	private TextView text4OffsaveAmount;

	/**
	 * Adopts the server's address, delivery method, coupon code and products as the new state,
	 * rebuilds the address view and amount rows, then asks for coupons matching this preview.
	 * getItems() must have at least one store group.
	 */
	private void showOrderInfoView(Order4Submit orderInfo) {
		if (orderInfo != null) {
			veiw4ChangeTime.setVisibility(View.VISIBLE);
			if("0".equals(orderInfo.getIs_display_time_ranges())){
				veiw4ChangeTime.setVisibility(View.GONE);
			}
			addPaymethodFragment(orderInfo.getPayment_methods());
			// The grand total is parsed and shown with two decimals, for example "12.5" shows as
			// "¥12.50".
			text4Money.setText("¥" + MathUtil.dot2(StringUtil.str2Double(orderInfo.getGrand_total())));
			addressId = orderInfo.getAddress_id();
			delivery_method = orderInfo.getDelivery_method();
			// A new OrderAddressView is built on every preview so it reflects the latest delivery
			// options.
			deliveryMethods = orderInfo.getDelivery_method_list();
			deliveryView = new OrderAddressView(this, addressContainer, deliveryMethods, delivery_method, this, addressId);
			coupon_code = orderInfo.getCoupon_code();
			if(!StringUtil.isEmptyString(orderInfo.getCoupon_tips())){
				text4CouponNumTv.setVisibility(View.VISIBLE);
				text4CouponNumTv.setText(orderInfo.getCoupon_tips());
			}else{
				text4CouponNumTv.setVisibility(View.GONE);
			}
			mshopBean = orderInfo.getItems().get(0);
			text4StroreTip.setText(orderInfo.getShipping_note_text());
			if (mshopBean != null) {
				text4StroreName.setText(mshopBean.getStore_name());
				products = mshopBean.getItems();
				setAmountView(mshopBean);
			}
			String message = orderInfo.getMessage();
			if (!StringUtil.isEmptyString(message)) {
				ToastUtil.showToast(this, message);
			}
			OrderViewUtil.addProductsView(this, layout4Products, products);

			try {
				// The request is built from the preview's own values instead of the activity
				// fields.
				orderFactory.orderCouponList(orderInfo.getCustomer_id(), orderInfo.getAddress_id(), orderInfo.getDelivery_method(), orderInfo
						.getItems().get(0).getItems(), orderInfo.getCoupon_code(), orderInfo.getBalance_is_use(), act_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Not the same thing as the boolean field hadOrder. This method zeroes each product's count,
	 * removes the products from the cart database and broadcasts "Car2Order" so other screens can
	 * update.
	 */
	private void hadOrder() {
		if(products != null) {
			int size = products.size();
			if(size != 0) {
				for (int i = 0; i < size; i++) {
					products.get(i).setCount(0);
				}
				ShoppingCarDBAction.getShoppingCarDBAction(getApplicationContext()).removeShoppingCarInfos(products);
				
				BroadcastUtil.sendBroadCast("Car2Order");
			}
		}
		
	}

	/**
	 * Starts true and is cleared by the first success or the first failure that carries a message.
	 */
	private boolean firstFailed = true;

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object tipMesssage) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The message object is cast to String, so failure messages are expected as strings. Empty
		// ones are not shown.
		if (tipMesssage != null) {
			String tipString = (String) tipMesssage;
			if (!StringUtil.isEmptyString(tipString)) {
				ToastUtil.showToast(getApplicationContext(), tipMesssage.toString());
			}
			if (firstFailed) {
				// 第一次进来失败
				firstFailed = false;
			}
		}

		// The flag stays true until onActivityResult receives a new address.
		if (6027 == requestId && errorCode == AddressNotInRegion) {
			changeAddress = true;
			
		}
		// After a failed preview, each product's quantity is restored from hashMap by product id,
		// when both are non-empty.
		if (requestId == 6046) {
			if (products.size() > 0 && !hashMap.isEmpty()) {
				for (int i = 0; i < products.size(); i++) {
					products.get(i).setQty((Integer) hashMap.get(products.get(i).getProduct_id() + ""));
				}
			}
		}

	}

	/**
	 * Set once a WeChat request is sent. onResume then closes the screen when the user comes back
	 * from WeChat.
	 */
	private boolean hadOrder = false;

	/**
	 * 支付宝支付
	 */
	private void pay(String payInfo) {
		final String orderInfo = payInfo;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderSubmitActivity.this);
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * 微信支付的实现
	 * 
	 * @param prepay_id
	 * @param nonce_str
	 * @param time_stamp
	 * @param packageStr
	 * @param sign
	 */
	private void sendPayReq(String prepay_id ,String nonce_str  , String time_stamp , String packageStr ,String sign ) {
		// Marks for WXPayEntryActivity that this payment started from order submission.
		WXPayEntryActivity.fromOrderSumbit = 1;
		hadOrder = true;
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId ="YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepay_id;
		req.nonceStr = nonce_str;
		req.timeStamp = time_stamp;
		// The package value always gets the "Sign=" prefix: "WXPay" becomes "Sign=WXPay", and a
		// value that already has it stays as it is.
		if(packageStr.startsWith("Sign=")){
			req.packageValue = packageStr;
		}else{
			req.packageValue = "Sign=" + packageStr;
		}
		
		req.sign = sign;
		api.sendReq(req);
	}

	/**
	 * Checks the Alipay account on a worker thread and posts the answer to mHandler as
	 * SDK_CHECK_FLAG.
	 */
	public void check() {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(OrderSubmitActivity.this);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, so finishShopping runs once per WeChat request.
		if (hadOrder) {
			hadOrder = false;
			finishShopping(orderIds);
		}

	}

	/**
	 * "" means no coupon. It is set from each preview and from the coupon dialog, and sent with
	 * every request.
	 */
	private String coupon_code = "";

	/**
	 * 切换支付方式
	 */
	@Override
	public void onPaymethodChanged(int paymethod) {
		payMethod = paymethod;
		setPayMethodText();
	}

	@Override
	public void backs() {
		// Either panel, if present, gets the back press first. When its shouldGoneView returns
		// true, the press stops there.
		if ((paymethodFragment != null && paymethodFragment.shouldGoneView()) || (carFragment != null && carFragment.shouldGoneView())) {
			return;
		} else {
			super.backs();
		}

	}

	@Override
	public void onCouponChanged(Coupon coupon) {
		// The blank trailing entry has code "", which means no coupon. Every pick, blank or not,
		// re-runs the preview.
		coupon_code = coupon.getCode();
		if (coupon_code.equals("")) {
			text4Coupon.setText("不使用代金券");
		} else {
			CouponRule rule2 = coupon.getRule_info();
			if (rule2 != null) {
				text4Coupon.setText("可抵扣" + coupon.getRule_info().getDiscount_amount() + "元");
			}
		}
		orderReview();
	}

	/**
	 * Keeps a blank "no coupon" entry at the end of the list, shows the count of real coupons,
	 * enables the row only when one exists and shows the discount of the chosen one. Cash on
	 * delivery overrides all of this at the end.
	 */
	private void setCouponView(String coupon_code, ArrayList<Coupon> coupons, boolean isAlreadyClick) {
		if (coupons == null) {
			coupons = new ArrayList<Coupon>();
		}
		// 列表末尾保证有一项"不使用代金券"
		if (coupons.size() == 0 || !"".equals(coupons.get(coupons.size() - 1).getCode())) {
			Coupon coupon = new Coupon();
			coupon.setCode("");
			coupons.add(coupon);
		}
		int size = coupons.size();
		text4CouponNum.setVisibility(View.VISIBLE);
		// The blank entry is not counted: a server list of 2 coupons becomes 3 entries and shows
		// "2张可用".
		text4CouponNum.setText((((size - 1) < 0) ? 0 : (size - 1)) + "张可用");
		if (size == 1) {// 可用代金券为0
			text4Coupon.setText("不使用代金券");
			view4CouponClickable.setVisibility(View.INVISIBLE);
			view4Coupon.setEnabled(false);
			if (3 == payMethod) {
				text4PayMethod.setText("货到付款");

				text4Coupon.setText("仅在线支付时可用");
				text4CouponNum.setText("0张可用");

				view4Coupon.setEnabled(false);
				view4CouponClickable.setVisibility(View.INVISIBLE);
			}
			return;
		} else {
			view4Coupon.setEnabled(true);
			view4CouponClickable.setVisibility(View.VISIBLE);
		}
		if (StringUtil.isEmptyString(coupon_code)) {

			text4Coupon.setText("不使用代金券");
		} else {
			// The row shows the discount of the entry whose code matches coupon_code. If nothing
			// matches, the text from earlier stays.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Coupon curCoupon = coupons.get(i);

					CouponRule rule2 = curCoupon.getRule_info();
					if (coupon_code.equals(curCoupon.getCode()) && rule2 != null) {
						text4Coupon.setText("可抵扣" + curCoupon.getRule_info().getDiscount_amount() + "元");
					}
				}
			}
		}

		// Cash on delivery wins over any coupon state set above.
		if (3 == payMethod) {
			text4PayMethod.setText("货到付款");

			text4Coupon.setText("仅在线支付时可用");
			text4CouponNum.setText("0张可用");
			view4CouponClickable.setVisibility(View.INVISIBLE);
			view4Coupon.setEnabled(false);
		}

	}

	/**
	 * Works out product count, original total and product discount from the first store's items,
	 * mirrors the server amounts into the summary rows, and publishes shopBean statically for
	 * OrderSubmitDetailActivity.
	 */
	private void setAmountView(ShopBean shopBean) {
		productPrice = 0;
		productNum = 0;
		norrariaPrice = 0;
		text4Balance.setText("余额" + orderInfo.getBalance() + "元");
		// Cleared only when the setChecked below changes the state, so it does not start another
		// orderReview. The listener runs only on a change, skips it while this is false, then sets
		// it back to true.
		if ("1".equals(orderInfo.getBalance_is_use()) && StringUtil.str2Double(orderInfo.getBalance()) > 0) {
			requestCheck = check4Balance.isChecked();
			check4Balance.setChecked(true);
		} else {
			requestCheck = !check4Balance.isChecked();
			check4Balance.setChecked(false);
		}
		OrderSubmitDetailActivity.shopBean = shopBean;
		for (int i = 0; i < shopBean.getItems().size(); i++) {
			ShopDetailBean productBean = shopBean.getItems().get(i);
			// Each item is tagged with its store id, which submitOrder later reads from the first
			// product.
			productBean.setStore_id(shopBean.getStore_id());
			// Worked totals: two items at original_price 10 and price 8 give productPrice 20 and
			// norrariaPrice 16, so pProductPrice below is 4.
			productPrice += productBean.getQty() * StringUtil.str2Double(productBean.getOriginal_price());
			productNum += productBean.getQty();
			norrariaPrice += productBean.getQty() * StringUtil.str2Double(productBean.getPrice());
		}
		text4Num.setText("共" + productNum + "件");
		text4ProductAmount.setText("¥" + MathUtil.dot2(productPrice));

		// Product discount is the original total minus the sale total; at zero, its row is hidden.
		double pProductPrice = productPrice - norrariaPrice;
		if (pProductPrice == 0) {
			actionNorrariaView.setVisibility(View.GONE);
		} else {
			actionNorrariaView.setVisibility(View.VISIBLE);
		}
		text4ProductNorraria.setText("-" + "¥" + MathUtil.dot2(pProductPrice));
		couponAmount = StringUtil.str2Double(orderInfo.getCoupon_discount_amount());
		// Free shipping, an amount of 0, is shown in red.
		if (StringUtil.str2Double(orderInfo.getShipping_amount()) == 0) {// 免费送货为红色
			text4ShipAmount.setTextColor(getResources().getColor(R.color.app_red_text));
		} else {
			text4ShipAmount.setTextColor(getResources().getColor(R.color.app_hint_text));
		}
		text4ShipAmount.setText("+" + "¥" + MathUtil.dot2(StringUtil.str2Double(orderInfo.getShipping_amount())));
		// 钱包抵扣的金额
		text4BalanceUsed.setText("-" + "¥" + MathUtil.dot2(StringUtil.str2Double(orderInfo.getBalance_used())));
		if (couponAmount == 0) {
			text4CouponAmount.setTextColor(getResources().getColor(R.color.app_hint_text));
		} else {
			text4CouponAmount.setTextColor(getResources().getColor(R.color.app_red_text));
		}
		text4CouponAmount.setText("-" + "¥" + MathUtil.dot2(couponAmount));

		// The activity discount is the server's total discount without the coupon part: a
		// discount_amount of 15 with a coupon of 5 shows "-¥10.00".
		double discountPrice = (StringUtil.str2Double(orderInfo.getDiscount_amount()) - couponAmount);
		if (discountPrice == 0) {
			text4ActionAmount.setTextColor(getResources().getColor(R.color.app_hint_text));
		} else {
			text4ActionAmount.setTextColor(getResources().getColor(R.color.app_red_text));
		}

		
		
		text4ActionAmount.setText("-" + "¥" + MathUtil.dot2(discountPrice));

		// The headline saving adds the server discount to the product discount: 15 plus 4 shows
		// "优惠¥19.00".
		double offsaleAmount = StringUtil.str2Double(orderInfo.getDiscount_amount()) + pProductPrice;
		if (offsaleAmount == 0) {
			text4OffsaveAmount.setVisibility(View.GONE);
		} else {
			text4OffsaveAmount.setVisibility(View.VISIBLE);
			String offsaleStr = "<font color=#a9a9a9>本单可享</font>" + "<font color=#ff55555>优惠¥" + MathUtil.dot2(offsaleAmount)
					+ "</font><font color=#a9a9a9>,爽翻啦~</font>";
			text4OffsaveAmount.setText(Html.fromHtml(offsaleStr));
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Once the address header scrolls out of sight, the bottom address bar appears, and the
		// scroll view is padded by the bar's height so the last content stays reachable.
		if (y > view4Address.getBottom()) {

			text4BottomAddress.setVisibility(View.VISIBLE);
			scrollView4Order.setPadding(0, 0, 0, text4BottomAddress.getHeight());
		} else {
			scrollView4Order.setPadding(0, 0, 0, 0);
			text4BottomAddress.setVisibility(View.GONE);
		}
	}

	private void registerBroadcastReceiver() {
		broadcastReceiver = new NorrariaBaseBroadcastReceiver() {
			@Override
			public void customAction(Context context, Intent intent) {
				super.customAction(context, intent);
				// A "USER_TIMEOUT" broadcast closes the screen.
				if (intent.getAction().equals("USER_TIMEOUT")) {
					finish();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter("USER_TIMEOUT");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	@Override
	public void updateOrderAddress() {
		// Called by OrderAddressView when the user asks to change the address.
		changeAddress();  
	}

	@Override
	public void changeOrderAddress(String delivery_method) {
		// The new delivery method is sent in a fresh preview. Its reply may change the address,
		// the time slots and the allowed payment methods.
		this.delivery_method=delivery_method;
		orderReview();
	}

	
	/**
	 * The preview handed to this screen before it starts. initData reads it once.
	 */
	public static Order4Submit currOrderInfo;
	private void initWalletView() {
		view4Wallet = findViewById(R.id.header_order_submit_wallet_view);
		view4WalletAmount = findViewById(R.id.header_order_submit_sum_wallet_view);
		// The wallet switch and the wallet amount row follow the same app-config flag that
		// onCreate uses for balance_is_use.
		if("1".equals(HomeFactory.appConfig.getWallet())){
			view4Wallet.setVisibility(View.VISIBLE);
			view4WalletAmount.setVisibility(View.VISIBLE);
		}else{
			view4Wallet.setVisibility(View.GONE);
			view4WalletAmount.setVisibility(View.GONE);
		}
	}
}
