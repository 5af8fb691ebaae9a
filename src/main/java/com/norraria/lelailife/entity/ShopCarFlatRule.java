/*
 * A cart discount rule's title, tag and link, kept as read-only text as the reply gives them.
 */
package com.norraria.lelailife.entity;

/**
 * 购物车满减规则
 */
public class ShopCarFlatRule {

	private String title;
	private String tag;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}
}
