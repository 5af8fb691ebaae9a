/*
 * Carries the order-confirmation data as a plain mutable bean: totals, customer and address
 * fields, time ranges, payment methods, line items, delivery methods, and coupon and balance
 * fields. Each field has a getter and setter that keep its snake_case name. No field is validated,
 * parsed or defaulted here, so any getter returns null until its setter has run.
 */
package com.norraria.lelailife.ui.activity.order;

import com.norraria.lelailife.entity.ShopBean;

import java.util.ArrayList;

public class Order4Submit {
	/**
	 * Money amounts such as grand_total, shipping_amount and discount_amount are held as text.
	 * Nothing here converts them, so callers must parse them before doing arithmetic.
	 */
	private String grand_total;
	private String shipping_amount;
	private String discount_amount;
	private String customer_id;
	private String address;
	private String customer_name;
	private String customer_phone;
	private String address_id;
	private String message;
	/**
	 * The list fields and the payment_methods array are stored and returned as the same
	 * references, with no copy. Changing a returned list or array therefore changes this object
	 * too.
	 */
	private ArrayList<OrderSubmitTime> time_ranges;
	private int[] payment_methods;
	private ArrayList<ShopBean> items;
	/**
	 * delivery_method holds one method string and delivery_method_list holds the full set of
	 * choices. Nothing here checks that the string appears in the list.
	 */
	private String delivery_method;
	private ArrayList<DeliveryMethod> delivery_method_list;
	private String coupon_code;
	private String balance;
	/**
	 * balance_is_use and is_display_time_ranges are flag-like values kept as strings. This class
	 * does not check their values, so the caller decides how to compare them.
	 */
	private String balance_is_use;
	private String balance_used;
	/**
	 * coupon_discount_amount is stored apart from discount_amount. Both are kept as given, and
	 * neither is derived from the other or from grand_total.
	 */
	private String coupon_discount_amount;
	private String shipping_note_text;
	private String delivery_pop;
	private String operate_time;
	private String is_display_time_ranges;
	private String coupon_tips;

	public String getGrand_total() {
		return grand_total;
	}

	public void setGrand_total(String grand_total) {
		this.grand_total = grand_total;
	}

	public String getShipping_amount() {
		return shipping_amount;
	}

	public void setShipping_amount(String shipping_amount) {
		this.shipping_amount = shipping_amount;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public ArrayList<OrderSubmitTime> getTime_ranges() {
		return time_ranges;
	}

	public void setTime_ranges(ArrayList<OrderSubmitTime> time_ranges) {
		this.time_ranges = time_ranges;
	}

	public int[] getPayment_methods() {
		return payment_methods;
	}

	public void setPayment_methods(int[] payment_methods) {
		this.payment_methods = payment_methods;
	}

	public ArrayList<ShopBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShopBean> items) {
		this.items = items;
	}

	public String getDelivery_method() {
		return delivery_method;
	}

	public void setDelivery_method(String delivery_method) {
		this.delivery_method = delivery_method;
	}

	public ArrayList<DeliveryMethod> getDelivery_method_list() {
		return delivery_method_list;
	}

	public void setDelivery_method_list(ArrayList<DeliveryMethod> delivery_method_list) {
		this.delivery_method_list = delivery_method_list;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance_is_use() {
		return balance_is_use;
	}

	public void setBalance_is_use(String balance_is_use) {
		this.balance_is_use = balance_is_use;
	}

	public String getBalance_used() {
		return balance_used;
	}

	public void setBalance_used(String balance_used) {
		this.balance_used = balance_used;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCoupon_discount_amount() {
		return coupon_discount_amount;
	}

	public void setCoupon_discount_amount(String coupon_discount_amount) {
		this.coupon_discount_amount = coupon_discount_amount;
	}

	public String getShipping_note_text() {
		return shipping_note_text;
	}

	public void setShipping_note_text(String shipping_note_text) {
		this.shipping_note_text = shipping_note_text;
	}

	public String getDelivery_pop() {
		return delivery_pop;
	}

	public void setDelivery_pop(String delivery_pop) {
		this.delivery_pop = delivery_pop;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
	}

	public String getIs_display_time_ranges() {
		return is_display_time_ranges;
	}

	public void setIs_display_time_ranges(String is_display_time_ranges) {
		this.is_display_time_ranges = is_display_time_ranges;
	}

	public String getCoupon_tips() {
		return coupon_tips;
	}

	public void setCoupon_tips(String coupon_tips) {
		this.coupon_tips = coupon_tips;
	}


}
