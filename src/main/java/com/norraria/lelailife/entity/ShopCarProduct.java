/*
 * A product row of the cart reply, with ids, name, image and prices as text, plus stock, selection
 * and quantity. Only selected and qty have setters, so the cart screen can tick products and
 * change counts locally while everything else stays as sent.
 */
package com.norraria.lelailife.entity;

/**
 * 购物车里的商品 (cart JS reply, bound by Gson).
 * selected and sold_out are "1" or "0"; stock is a number in text.
 */
public class ShopCarProduct {

	private String product_id;
	private String name;
	private String image;
	private String price;
	private String original_price;
	private String sold_out;
	private String corner_img;
	private String stock;
	private String selected;
	/**
	 * qty is an int while stock is text, so a check against stock must parse stock first.
	 */
	private int qty;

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

	public String getSold_out() {
		return sold_out;
	}

	public String getCorner_img() {
		return corner_img;
	}

	public String getStock() {
		return stock;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
