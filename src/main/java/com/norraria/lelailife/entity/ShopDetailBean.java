package com.norraria.lelailife.entity;

import android.widget.TextView;

/**
 * 商品 (bound by Gson from product lists, cart prices, order reviews and home sections; also the
 * row of the local cart).
 * <p>
 * The quantity has one value under two names: qty (the reply key, and what orders and the cart
 * request send) and count (what the cart screens and the cart table use). setQty and setCount
 * both set it.
 */
public class ShopDetailBean {

	private int product_id;
	private int store_id;
	private String name;
	private String price;
	private String original_price;
	private String image;
	private int sold;
	private String sold_out;
	private String corner_img;
	private int qty;
	/** 1 when the product is ticked on the cart. */
	private int selectedOnCar;
	/** State of a timed sale, as the server sends it. */
	private String state;
	/** Label that shows the state; a view, so Gson leaves it out. */
	private transient TextView text4State;

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getSold() {
		return sold;
	}

	public String getSold_out() {
		return sold_out;
	}

	public void setSold_out(String sold_out) {
		this.sold_out = sold_out;
	}

	public String getCorner_img() {
		return corner_img;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getCount() {
		return qty;
	}

	public void setCount(int count) {
		this.qty = count;
	}

	public int getSelectedOnCar() {
		return selectedOnCar;
	}

	public void setSelectedOnCar(int selectedOnCar) {
		this.selectedOnCar = selectedOnCar;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public TextView getText4State() {
		return text4State;
	}

	public void setText4State(TextView text4State) {
		this.text4State = text4State;
	}
}
