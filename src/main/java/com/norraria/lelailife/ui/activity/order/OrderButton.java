package com.norraria.lelailife.ui.activity.order;

/**
 * 订单按钮; show is "1" when the button is shown.
 */
public class OrderButton {

	private String label;
	private String show;

	public String getLabel() {
		return label;
	}

	public String getShow() {
		return show;
	}
}
