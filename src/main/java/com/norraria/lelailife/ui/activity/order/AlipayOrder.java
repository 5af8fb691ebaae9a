/*
 * Holds the order string and the optional order ids read from a JSON payment response.
 * parseAlipayOrder builds an instance from such a JSON object.
 */
package com.norraria.lelailife.ui.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrder {
	private String order_str;
	private String orderIds;

	public String getOrder_str() {
		return order_str;
	}

	public void setOrder_str(String order_str) {
		this.order_str = order_str;
	}

	public AlipayOrder() {
		super();
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	/**
	 * 解析支付宝
	 * 
	 * @throws JSONException
	 */
	public static AlipayOrder parseAlipayOrder(JSONObject jsonObject)
			throws JSONException {
		AlipayOrder alipayOrder = new AlipayOrder();
		// getString throws JSONException when order_str is absent, so a response without it fails
		// the whole parse.
		alipayOrder.setOrder_str(jsonObject.getString("order_str"));
		// When orderIds is absent the field stays null.
		if (jsonObject.has("orderIds")) {
			alipayOrder.setOrderIds(jsonObject.getString("orderIds"));
		}
		return alipayOrder;
	}

}
