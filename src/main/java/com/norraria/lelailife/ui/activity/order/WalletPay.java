/*
 * Holds the order identifiers for a wallet payment and builds them from a JSONObject. In
 * parseWalletPay, order_id is required, so getString throws JSONException when the key is absent.
 * orderIds is read only when the key is present and otherwise stays null.
 */
package com.norraria.lelailife.ui.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPay {
	
	private String order_id;
	
	private String orderIds;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}
	
	public static WalletPay parseWalletPay(JSONObject offlineServiceObject) throws JSONException {
		WalletPay walletPay = new WalletPay();
		walletPay.setOrder_id(offlineServiceObject.getString("order_id"));
		if(offlineServiceObject.has("orderIds")) {
			walletPay.setOrderIds(offlineServiceObject.getString("orderIds"));
		}
		return walletPay;
	}

	
}
