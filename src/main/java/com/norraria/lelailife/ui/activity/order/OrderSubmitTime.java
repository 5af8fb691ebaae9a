package com.norraria.lelailife.ui.activity.order;

/**
 * 可选送达时间: one date and its time ranges (time_ranges of sales.orderReview).
 */
public class OrderSubmitTime {

	private String date;
	private String[] time;

	public String getDate() {
		return date;
	}

	public String[] getTime() {
		return time;
	}
}
