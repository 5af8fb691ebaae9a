/*
 * Texts for the share prompt of an order: its title and body, the two button labels, and the
 * title, text and link that the share itself carries. Every value comes from the reply, since
 * there are no setters.
 */
package com.norraria.lelailife.entity;

/**
 * 订单分享弹框 (share_box of sales.orderDetail).
 */
public class OrderShareBean {

	private String title;
	private String content;
	private String left_button;
	private String right_button;
	private String share_title;
	private String share_content;
	private String share_url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLeft_button() {
		return left_button;
	}

	public String getRight_button() {
		return right_button;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_url() {
		return share_url;
	}
}
