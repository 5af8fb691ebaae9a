/*
 * One product line of an order: name, price and image as strings, and qty as a count that Order
 * sums for its total number of pieces.
 */
package com.norraria.lelailife.ui.activity.order;

/**
 * 订单中的商品
 */
public class OrderProduct {

	private String name;
	private String price;
	private String image;
	private int qty;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public int getQty() {
		return qty;
	}
}
