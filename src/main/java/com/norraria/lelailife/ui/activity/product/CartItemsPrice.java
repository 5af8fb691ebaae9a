/*
 * Holds the cart price reply: store name, a tips text, the priced items and the purchase limits.
 * Each CarLimit caps the number of pieces across a group of product ids. Each list is null when
 * its key is absent.
 */
package com.norraria.lelailife.ui.activity.product;

import com.norraria.lelailife.entity.ShopDetailBean;

import java.util.ArrayList;

/**
 * 购物车商品价格 (sales.cartItemsPrice, bound by Gson).
 */
public class CartItemsPrice {

	private String store_name;
	private String tips;
	private ArrayList<ShopDetailBean> items;
	private ArrayList<CarLimit> limit_list;

	public String getStore_name() {
		return store_name;
	}

	public String getTips() {
		return tips;
	}

	public ArrayList<ShopDetailBean> getItems() {
		return items;
	}

	public ArrayList<CarLimit> getLimit_list() {
		return limit_list;
	}
}
