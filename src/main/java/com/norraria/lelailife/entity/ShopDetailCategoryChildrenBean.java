/*
 * A child category with an id, a name and a checked flag; as with its parent category, only the
 * name has a setter.
 */
package com.norraria.lelailife.entity;

/**
 * 店内子分类
 */
public class ShopDetailCategoryChildrenBean {

	private int id;
	private String name;
	private boolean checked;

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
}
