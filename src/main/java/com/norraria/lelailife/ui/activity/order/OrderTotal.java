/*
 * Breaks an order's amounts down into base total, grand total, shipping, discount, coupon discount
 * and balance. All are kept as the strings read from JSON, so parse them before doing arithmetic.
 */
package com.norraria.lelailife.ui.activity.order;

/**
 * 订单金额明细 (totals of sales.orderDetail).
 */
public class OrderTotal {

	private String base_total;
	private String grand_total;
	private String shipping_amount;
	private String discount_amount;
	private String coupon_discount_amount;
	private String balance;

	public String getBase_total() {
		return base_total;
	}

	public String getGrand_total() {
		return grand_total;
	}

	public String getShipping_amount() {
		return shipping_amount;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public String getCoupon_discount_amount() {
		return coupon_discount_amount;
	}

	public String getBalance() {
		return balance;
	}
}
