/*
 * Wraps one OrderButton value, receipt_confirm, with a getter and setter.
 */
package com.norraria.lelailife.ui.activity.order;

public class OrderButtons {
	private OrderButton receipt_confirm;

	public OrderButton getReceipt_confirm() {
		return receipt_confirm;
	}

	public void setReceipt_confirm(OrderButton receipt_confirm) {
		this.receipt_confirm = receipt_confirm;
	}

}
