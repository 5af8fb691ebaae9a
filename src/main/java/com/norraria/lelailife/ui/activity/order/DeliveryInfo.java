/*
 * Holds an order's delivery details read from JSON: delivery time, courier phone and receive code.
 * Deserialization sets them, and code can only read them.
 */
package com.norraria.lelailife.ui.activity.order;

/**
 * 配送信息 (delivery_info of sales.orderDetail).
 */
public class DeliveryInfo {

	private String delivery_time;
	private String courier_phone;
	private String receive_code;

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getCourier_phone() {
		return courier_phone;
	}

	public String getReceive_code() {
		return receive_code;
	}
}
