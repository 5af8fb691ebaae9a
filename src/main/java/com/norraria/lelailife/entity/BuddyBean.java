package com.norraria.lelailife.entity;

/**
 * 邀请的好友
 * ordered "0" means registered without an order yet; amount is what the invitation earned.
 */
public class BuddyBean {

	private String phone;
	private String ordered;
	private String time;
	private double amount;

	public String getPhone() {
		return phone;
	}

	public String getOrdered() {
		return ordered;
	}

	public String getTime() {
		return time;
	}

	public double getAmount() {
		return amount;
	}
}
