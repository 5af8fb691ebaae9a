/*
 * Holds one delivery option read from JSON: method code, title, subtitle, address, name and phone.
 * Only the title has a setter, so code can relabel an option without touching its other values.
 */
package com.norraria.lelailife.ui.activity.order;

/**
 * 配送方式 (delivery_method_list of sales.orderReview).
 */
public class DeliveryMethod {

	private String method;
	private String title;
	private String sub;
	private String address;
	private String name;
	private String phone;

	public String getMethod() {
		return method;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub() {
		return sub;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
