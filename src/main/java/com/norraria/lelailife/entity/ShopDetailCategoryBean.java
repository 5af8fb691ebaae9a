/*
 * A store category with an id, a name, a checked flag and its child categories; only the name can
 * be changed after binding.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 店内分类 (merchant.getStoreCategory, bound by Gson).
 */
public class ShopDetailCategoryBean {

	private int id;
	private String name;
	/**
	 * checked is false unless the reply sets it, and no setter changes it here.
	 */
	private boolean checked;
	private ArrayList<ShopDetailCategoryChildrenBean> child_category;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public ArrayList<ShopDetailCategoryChildrenBean> getChild_category() {
		return child_category;
	}
}
