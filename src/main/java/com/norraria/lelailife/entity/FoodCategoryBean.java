/*
 * A subcategory's numeric id and name, read-only after binding because the class has no setters.
 */
package com.norraria.lelailife.entity;

/**
 * 子分类 (catalog.getSubCategories, bound by Gson).
 */
public class FoodCategoryBean {

	private int entity_id;
	private String name;

	public int getEntity_id() {
		return entity_id;
	}

	public String getName() {
		return name;
	}
}
