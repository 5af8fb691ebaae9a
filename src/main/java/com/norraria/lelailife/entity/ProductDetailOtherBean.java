/*
 * A product tile with its id, name, image, prices, sold count, sold-out flag, corner image and
 * link, all kept as text from the reply. Every field except num is read-only, so prices and counts
 * must be parsed before arithmetic. num is an int that stays 0 unless it is set, and it is the
 * only value the app changes.
 */
package com.norraria.lelailife.entity;

/**
 * 首页、专题及详情页的商品 (bound by Gson).
 */
public class ProductDetailOtherBean {

	private String product_id;
	private String name;
	private String image;
	private String price;
	private String original_price;
	private String sold;
	private String sold_out;
	private String corner_img;
	private String url;
	/**
	 * Count of this product in the cart, kept on the device.
	 */
	private int num;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getSold() {
		return sold;
	}

	public String getSold_out() {
		return sold_out;
	}

	public String getCorner_img() {
		return corner_img;
	}

	public String getUrl() {
		return url;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
