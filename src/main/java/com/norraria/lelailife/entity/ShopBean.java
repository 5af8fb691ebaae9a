package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 商家及其商品 (bound by Gson). The store product pages list the products under "product";
 * an order review lists the ordered ones under "items".
 */
public class ShopBean {

	private int store_id;
	private String store_name;
	private String tips;
	private ArrayList<ShopDetailBean> product;
	private ArrayList<ShopDetailBean> items;

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getTips() {
		return tips;
	}

	public ArrayList<ShopDetailBean> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<ShopDetailBean> product) {
		this.product = product;
	}

	public ArrayList<ShopDetailBean> getItems() {
		return items;
	}
}
