package com.norraria.lelailife.ui.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态 (sales.getOrderStatus, sales.receiptConfirm).
 */
public class OrderStatus {

	private String status;
	private String status_label;

	public String getStatus() {
		return status;
	}

	public String getStatus_label() {
		return status_label;
	}

	/**
	 * Reads "status" and "status_label". A missing key, or data that is null or not a JSON
	 * object, gives defValue for it. Never returns null.
	 */
	public static OrderStatus parseOrderStatus(String data, String defValue) {
		OrderStatus orderStatus = new OrderStatus();
		orderStatus.status = defValue;
		orderStatus.status_label = defValue;
		if (data == null) {
			return orderStatus;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			orderStatus.status = jsonObject.optString("status", defValue);
			orderStatus.status_label = jsonObject.optString("status_label", defValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderStatus;
	}
}
