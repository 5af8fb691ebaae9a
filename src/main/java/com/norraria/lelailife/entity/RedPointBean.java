package com.norraria.lelailife.entity;

/**
 * 红点 (customers.getRedpointList, bound by Gson).
 */
public class RedPointBean {

	private String type;
	private String count;

	public String getType() {
		return type;
	}

	public String getCount() {
		return count;
	}
}
