package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 店内分类: id and name come from NorrariaInfo. position is the index of the category's first
 * product in the flat product list.
 */
public class CategoryInShop extends NorrariaInfo {

	private int position;
	private ArrayList<Product> products = new ArrayList<Product>();

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void addProduct(Product product) {
		products.add(product);
	}
}
