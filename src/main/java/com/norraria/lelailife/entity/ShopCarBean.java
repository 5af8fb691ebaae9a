/*
 * Data holder for one store's group in the shopping cart: the store identifier and name, a nested
 * price, shipping fields, product groups and two separate rule collections. Only getters and
 * setters are present, so every field is null until it is set.
 */
package com.norraria.lelailife.entity;

import java.util.List;

public class ShopCarBean {

	private String store_id;

	private ShopCarPrice price;
	/**
	 * The shipping value is kept as a String, not a boolean or number, so callers must compare or
	 * parse its text themselves.
	 */
	private String free_shipping;
	private String free_shipping_text;
	private List<ShopCarProdGroup> product_group;
	private String store_name;
	/**
	 * Rules appear twice, once as plain strings here and once as ShopCarFlatRule objects below.
	 * Nothing in this class keeps the two lists consistent, so changing one does not change the
	 * other.
	 */
	private List<String> flat_rule_lists;

	private List<ShopCarFlatRule> flat_rule;


	public List<ShopCarFlatRule> getFlat_rule() {
		return flat_rule;
	}

	public void setFlat_rule(List<ShopCarFlatRule> flat_rule) {
		this.flat_rule = flat_rule;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public ShopCarPrice getPrice() {
		return price;
	}

	public void setPrice(ShopCarPrice price) {
		this.price = price;
	}

	public List<ShopCarProdGroup> getProduct_group() {
		return product_group;
	}

	public void setProduct_group(List<ShopCarProdGroup> product_group) {
		this.product_group = product_group;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public List<String> getFlat_rule_lists() {
		return flat_rule_lists;
	}

	public void setFlat_rule_lists(List<String> flat_rule_lists) {
		this.flat_rule_lists = flat_rule_lists;
	}

	public String getFree_shipping() {
		return free_shipping;
	}

	public void setFree_shipping(String free_shipping) {
		this.free_shipping = free_shipping;
	}

	public String getFree_shipping_text() {
		return free_shipping_text;
	}

	public void setFree_shipping_text(String free_shipping_text) {
		this.free_shipping_text = free_shipping_text;
	}

}
