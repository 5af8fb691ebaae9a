/*
 * Builds the order, coupon, review and payment requests for the sales and review services, and
 * turns their replies into objects for the UI. Most public request methods fill a HashMap of
 * parameters and post it under a fixed request id. onHttpSuccess switches on that id and parses
 * the data string with Gson or org.json. It then passes the result to
 * mUIRequestDataCallBack.onHttpSuccess, or calls onHttpFailed with error code 0 and a message when
 * parsing fails. getOrders also answers page one from the local JSON cache through onDBSuccess
 * before the network reply arrives, while payPull is static and uses its own callback.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.http.NorrariaHttpCallBack;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.order.AlipayOrder;
import com.norraria.lelailife.ui.activity.order.Order;
import com.norraria.lelailife.ui.activity.order.Order4Submit;
import com.norraria.lelailife.ui.activity.order.OrderStatus;
import com.norraria.lelailife.ui.activity.order.WalletPay;
import com.norraria.lelailife.entity.WechatPrePay;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.util.JsonTool;
import com.norraria.lelailife.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe http返回数据处理工厂，用于订单相关的操作
 */
public class OrderFactory extends NorrariaFactory {

	public OrderFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	/**
	 * Static, so one Order value is shared by every OrderFactory instance.
	 */
	public static Order currentOrder;

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norraRiaHttpResponse) {
		// Stays null for ids with no case, which is still delivered as a success.
		Object successObject = null;
		switch (requestId) {
		case 6028:// 订单列表
			NorrariaPageInfo norrariaPageInfo = parseOrderList(norraRiaHttpResponse
					.getData());
			// parseOrderList returns null only on a JSON error, so a malformed list reply becomes
			// a failure rather than an empty page.
			if (norrariaPageInfo == null) {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "解析失败");
				return;
			}
			// Only the first page takes the response time; later pages keep the pagination values
			// as parsed.
			if (norrariaPageInfo.getCurrentPage() == 1) {
				norrariaPageInfo.setTime(norraRiaHttpResponse.getTime());
			}
			successObject = norrariaPageInfo;
			break;
		case 6029:// 订单详情
			// Whatever Gson yields here, including null for an empty data string, is delivered as
			// success; this case has no failure branch.
			successObject = parseOrder(norraRiaHttpResponse.getData());
			break;
		case 6046:// 确认订单
			Order4Submit order4Submit = parseOrder4Submit(norraRiaHttpResponse
					.getData());
			if (order4Submit == null) {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "获取订单信息失败");
				return;
			}
			// The server message is copied onto the parsed object so the UI receives it together
			// with the fee data.
			order4Submit.setMessage(norraRiaHttpResponse.getMsg());
			successObject = order4Submit;
			break;
		case 6087:// 优惠券列表
			// A JSON or Gson parse error is printed and reported through onHttpFailed.
			try {
				// The coupon list is first read as a raw string from coupon_code_list and then
				// parsed by Gson. A missing key or bad outer JSON raises JSONException, while bad
				// list content raises JsonSyntaxException.
				JSONObject couObj = new JSONObject(norraRiaHttpResponse.getData());
				Gson gson = new Gson();
				ArrayList<Coupon> coupons = gson.fromJson(
						couObj.getString("coupon_code_list"),
						new TypeToken<ArrayList<Coupon>>() {
						}.getType());
				successObject = coupons;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "获取优惠券失败");
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "获取优惠券失败");
				return;
			}
			break;
		case 6027:// 下单
			try {
				JSONObject jsonObject = new JSONObject(
						norraRiaHttpResponse.getData());
				// The three checks are not exclusive and run in order, so a later key wins: a
				// reply holding both order_str and order_id yields a WalletPay. If none of the
				// keys is present, successObject stays null.
				if (jsonObject.has("order_str")) {// 支付宝订单
					successObject = AlipayOrder.parseAlipayOrder(jsonObject);
				}
				if (jsonObject.has("prepay_id")) {// 微信订单
					successObject = WechatPrePay.parseWechatPrePay(jsonObject);
				}
				if (jsonObject.has("order_id")) {//钱包支付
					successObject = WalletPay.parseWalletPay(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "创建订单失败");
				return;
			}
			break;
		case 6030:// 取消订单
			// Cancel and refund ignore the reply body and send a fixed message as the success
			// object.
			successObject = "取消订单成功";
			break;
		case 6062:// 支付订单
			try {
				JSONObject jsonObject = new JSONObject(
						norraRiaHttpResponse.getData());
				// Same key order as order creation, but here Alipay and wallet replies yield plain
				// strings (the order_str or the order_id), while a prepay_id still yields a
				// WechatPrePay object.
				if (jsonObject.has("order_str")) {// 支付宝订单
					successObject = jsonObject.getString("order_str");
				}
				if (jsonObject.has("prepay_id")) {// 微信订单
					successObject = WechatPrePay.parseWechatPrePay(jsonObject);
				}
				if (jsonObject.has("order_id")) {// 钱包订单
					successObject = jsonObject.getString("order_id");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "订单付款失败");
				return;
			}
			break;
		case 6061:// 申请退款
			successObject = "申请退款成功";
			break;
		case 6063:// 确认收货
			// Confirm receipt and status refresh share one parser, so both deliver an OrderStatus
			// built from the data with an empty second argument.
			successObject = OrderStatus.parseOrderStatus(
					norraRiaHttpResponse.getData(), "");
			break;
		case 6082:// 订单状态
			successObject = OrderStatus.parseOrderStatus(
					norraRiaHttpResponse.getData(), "");
			break;
		case 6047:// 提交评论
			try {
				JSONObject jsonObject = new JSONObject(
						norraRiaHttpResponse.getData());
				// A reply without review_id raises JSONException and is reported as a failed
				// review.
				String review_id = jsonObject.getString("review_id");
				successObject = review_id;
			} catch (JSONException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "评价订单失败");
				return;
			}
			break;

		default:
			break;
		}
		// Reached by every branch that did not return early, including ids with no case such as
		// 6081 from orderShareDialog, which deliver null.
		mUIRequestDataCallBack.onHttpSuccess(requestId, successObject);
	}

	/**
	 * 解析订单详情Json
	 */
	private Order parseOrder(String json) {
		Gson gson = new Gson();
		Order order = gson.fromJson(json, Order.class);
		return order;
	}

	/**
	 * 解析提交订单预处理Json
	 */
	private Order4Submit parseOrder4Submit(String json) {
		Gson gson = new Gson();
		// Returns null when json is empty, which onHttpSuccess reports as 获取订单信息失败.
		Order4Submit order = gson.fromJson(json, Order4Submit.class);
		return order;
	}

	/**
	 * 下单
	 * 
	 * @param addressId
	 *            订单地址Id
	 * @param shopCartinfoBeans
	 *            一组购物车产品信息
	 * @param reserve_date
	 *            配送日期
	 * @param reserve_time
	 *            配送时间
	 * @param comment
	 *            订单备注
	 * @param payType
	 *            支付方式
	 * @param delivery_method
	 *            配送方式
	 * @param coupon_code
	 *            优惠券code
	 * @param balance_is_use
	 *            是否使用余额支付
	 * @throws JSONException
	 */
	public void createOrders(int uid, Object addressId,
			ArrayList<ShopDetailBean> shopCartinfoBeans, String reserve_date,
			String reserve_time, String comment, Object payType,
			Object delivery_method, Object coupon_code, Object balance_is_use, Object act_type)
			throws JSONException {
		// Cart items go under AddItems here, whereas orderReview and orderCouponList send the same
		// array under CartItem.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderAddressId, addressId);
		JSONArray jsonArray = JsonTool
				.createOrderJsonArrayString(shopCartinfoBeans);
		params.put(HttpStringConstant.AddItems, jsonArray);
		params.put(HttpStringConstant.OrderReserveDate, reserve_date);
		params.put(HttpStringConstant.OrderReserveTime, reserve_time);
		params.put(HttpStringConstant.OrderComment, comment);
		params.put(HttpStringConstant.PaymentMethod, payType);
		params.put("delivery_method", delivery_method);
		params.put("act_type", act_type);
		// coupon_code is left out entirely when null; every other argument, null or not, is put
		// into the map.
		if(coupon_code!=null) params.put("coupon_code", coupon_code);
		params.put("balance_is_use", balance_is_use);

		// Id 6027 selects the order-creation branch of onHttpSuccess, which tells Alipay, WeChat
		// and wallet replies apart by key.
		NorrariaHttpUtil.post(6027,
				"sales.createOrders", params, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 获取指定状态的订单，第一页先返回本地缓存
	 * 
	 * @param type
	 *            订单状态
	 */
	public void getOrders(int uid, Object type, int page, long time) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.State, type);
		params.put(HttpStringConstant.Page, page);
		params.put(HttpStringConstant.Time, time);
		// Page one is answered twice: first from the local cache through onDBSuccess with id 6028,
		// then by the network request sent through postAndCache. Later pages skip the cache and
		// use a plain post.
		if (page == 1) {
			// The cache is looked up with the same method name, params (page and time included)
			// and flag as the network call.
			LocalJsonString localJsonString = LocalJsonUtil
					.getLocalJsonString("sales.orderCollection",
							params, 1);
			if (localJsonString != null
					&& localJsonString.getJsonData() != null) {
				NorrariaPageInfo norrariaPageInfo = parseOrderList(localJsonString
						.getJsonData());
				// A cache entry that fails to parse is skipped without a callback; the network
				// request is still sent.
				if (norrariaPageInfo != null)
					mUIRequestDataCallBack.onDBSuccess(
							6028,
							norrariaPageInfo);
			}
			NorrariaHttpUtil.postAndCache(
					6028,
					"sales.orderCollection", params, 1,
					mNorrariaHttpCallBack);
		} else {
			NorrariaHttpUtil.post(6028,
					"sales.orderCollection", params, 1,
					mNorrariaHttpCallBack);
		}
	}

	private NorrariaPageInfo parseOrderList(String data) {
		// This placeholder never survives: it is replaced by the parsed pagination on success, or
		// by null on a JSONException.
		NorrariaPageInfo norrariaPageInfo = new NorrariaPageInfo(0, 0);
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The reply must hold a pagination object and an items value; if either is missing,
			// JSONException is thrown and the method returns null.
			JSONObject paginationObject = jsonObject
					.getJSONObject("pagination");
			norrariaPageInfo = NorrariaPageInfo
					.parseNorrariaPageInfo(paginationObject);
			Gson gson = new Gson();
			Type type = new TypeToken<List<Order>>() {
			}.getType();
			ArrayList<Order> orders = gson.fromJson(
					jsonObject.getString("items"), type);
			norrariaPageInfo.setData(orders);
		} catch (JSONException e) {
			e.printStackTrace();
			norrariaPageInfo = null;
		}
		return norrariaPageInfo;
	}

	/**
	 * 提交订单预处理，用于获取订单费用信息
	 * 
	 * @param addressId
	 *            用户地址
	 * @param delivery_method
	 *            配送方式
	 * @param shopCartinfoBeans
	 *            购物车产品
	 * @param coupon_code
	 *            优惠券code
	 * @param balance_is_use
	 *            是否使用余额支付
	 * @throws JSONException
	 */
	public void orderReview(int uid, Object addressId, Object delivery_method,
			ArrayList<ShopDetailBean> shopCartinfoBeans, Object coupon_code,
			Object balance_is_use, Object act_type) throws JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderAddressId, addressId);
		JSONArray jsonArray = JsonTool
				.createOrderJsonArrayString(shopCartinfoBeans);
		params.put(HttpStringConstant.CartItem, jsonArray);
		params.put("delivery_method", delivery_method);
		if(coupon_code!=null) params.put("coupon_code", coupon_code);
		params.put("balance_is_use", balance_is_use);
		params.put("act_type", act_type);
		// dont_get_coupon_list is always 1 here; the coupon list is fetched separately through
		// orderCouponList under id 6087.
		params.put("dont_get_coupon_list", 1);
		NorrariaHttpUtil.post(6046,
				"sales.orderReview", params, 1,
				mNorrariaHttpCallBack);
	}
	
	/**
	 * 优惠券列表
	 * @throws JSONException
	 */
	public void orderCouponList(Object uid, Object addressId, Object delivery_method,
			ArrayList<ShopDetailBean> shopCartinfoBeans, Object coupon_code,
			Object balance_is_use, Object act_type) throws JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderAddressId, addressId);
		JSONArray jsonArray = JsonTool
				.createOrderJsonArrayString(shopCartinfoBeans);
		params.put(HttpStringConstant.CartItem, jsonArray);
		params.put("delivery_method", delivery_method);
		if(coupon_code!=null) params.put("coupon_code", coupon_code);
		params.put("balance_is_use", balance_is_use);
		params.put("act_type", act_type);
		// Same parameters as orderReview minus dont_get_coupon_list, sent to
		// sales.orderCouponList; onHttpSuccess reads the reply as a Coupon list.
		NorrariaHttpUtil.post(6087,
				"sales.orderCouponList", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 获取订单明细
	 */
	public void getOrderDetail(int uid, Object orderId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		NorrariaHttpUtil.post(6029,
				"sales.orderDetail", params, 1, mNorrariaHttpCallBack);

	}

	/**
	 * 获取订单状态，用于刷新特定订单的状态
	 */
	public void getOrderStatus(int uid, Object orderId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		NorrariaHttpUtil.post(6082,
				"sales.getOrderStatus", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 提交评论
	 * 
	 * @param scoreMap
	 *            评价分数
	 * @param imgUrls
	 *            图片列表
	 * @param likeIds
	 *            喜欢产品的Id
	 * @throws JSONException
	 */
	public void createReview(int uid, Object orderId, Object storeId,
			String content, HashMap<String, Object> scoreMap, Object imgUrls,
			Object likeIds) throws JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		params.put(HttpStringConstant.StoreId, storeId);
		params.put(HttpStringConstant.Content, content);
		// The score map is turned into a JSONObject by JsonTool and sent as one nested value.
		JSONObject jsonObject = JsonTool.createJsonObject(scoreMap);
		params.put(HttpStringConstant.ordEvaluateScore, jsonObject);
		params.put(HttpStringConstant.ordEvaluateImgUrls, imgUrls);
		params.put(HttpStringConstant.Like, likeIds);
		// Reviews from here are always store reviews, so the product id is sent as an empty
		// string.
		params.put(HttpStringConstant.ReviewType, "store");
		params.put(HttpStringConstant.ProductId, "");
		NorrariaHttpUtil.post(6047,
				"review.createReview", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(Object uid, Object orderId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		NorrariaHttpUtil.post(6030,
				"sales.cancel", params, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 支付订单
	 */
	public void payOrder(Object orderId, Object payMethod,int customer_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		params.put(HttpStringConstant.PaymentMethod, payMethod);
		// Id 6062 routes the reply to the payment branch, which yields an Alipay string, a
		// WechatPrePay or a wallet order id.
		NorrariaHttpUtil.post(6062,
				"sales.pay", params, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 确认收货
	 */
	public void confirmReceive(Object uid, Object orderId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		NorrariaHttpUtil.post(6063,
				"sales.receiptConfirm", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 申请退款
	 */
	public void applyRefund(int uid, Object orderId, int type, String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		params.put(HttpStringConstant.Type, type);
		params.put(HttpStringConstant.Content, content);
		NorrariaHttpUtil.post(6061,
				"sales.applyForRefund", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 订单分享成功
	 */
	public void orderShareDialog(Object orderId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.OrderId, orderId);
		// onHttpSuccess has no case for 6081, so success reaches the UI with a null object.
		NorrariaHttpUtil.post(6081,
				"sales.orderShareSuccess", params, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 支付完成后通知后台
	 * @param order_id 订单Id
	 */
	public static void payPull(String type, String payinfo, String order_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// Payment info and an order id that StringUtil.isEmptyString judges empty are sent as an
		// empty string, so both keys are always present.
		if (StringUtil.isEmptyString(payinfo)) {
			params.put("payinfo", "");
		} else {
			params.put("payinfo", payinfo);
		}
		if (StringUtil.isEmptyString(order_id)) {
			params.put("order_id", "");
		} else {
			params.put("order_id", order_id);
		}
		System.out.println("payinfo::" + payinfo);
		System.out.println("order_id::" + order_id);
		// Being static, payPull has no UI callback; its anonymous callback only prints the
		// outcome, so callers learn nothing of success or failure.
		NorrariaHttpUtil.post(6089,
				"sales.payPull", params, 0,
				new NorrariaHttpCallBack() {

					@Override
					public void onSuccess(int requestId,
							NorrariaHttpResponse norraRiaHttpResponse) {
						System.out.println("sales.payPull--onSuccess");
					}

					@Override
					public void onFail(int requestId, int errorCode,
							String failMsg) {
						System.out.println("sales.payPull--errorCode:"
								+ errorCode + "failMsg:" + failMsg);
					}
				});
	}
}
