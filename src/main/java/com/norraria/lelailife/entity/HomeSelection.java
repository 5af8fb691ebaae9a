package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 活动场次: start_time and end_time are server times in seconds.
 */
public class HomeSelection {

	private String section_id;
	private String start_time;
	private String end_time;
	private ArrayList<ShopDetailBean> products;
	/**
	 * Seconds left, worked out on the device; not part of the reply.
	 */
	private long marginTime;

	public String getSection_id() {
		return section_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public ArrayList<ShopDetailBean> getProducts() {
		return products;
	}

	public long getMarginTime() {
		return marginTime;
	}

	public void setMarginTime(long marginTime) {
		this.marginTime = marginTime;
	}
}
