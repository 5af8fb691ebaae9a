/*
 * A nearby store's picture, name and address, plus its phone numbers; all are read-only, with no
 * setters.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 附近分类下的商家
 */
public class NearCategoryBean {

	private String shop_image;
	private String store_name;
	private String store_address;
	/**
	 * A store can list several numbers, so this is a list of strings.
	 */
	private ArrayList<String> phone;

	public String getShop_image() {
		return shop_image;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_address() {
		return store_address;
	}

	public ArrayList<String> getPhone() {
		return phone;
	}
}
