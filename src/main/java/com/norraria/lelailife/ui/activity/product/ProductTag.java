package com.norraria.lelailife.ui.activity.product;

/**
 * 商品角标; color as Color.parseColor reads it, e.g. "#ff5000".
 */
public class ProductTag {

	private String text;
	private String color;

	public String getText() {
		return text;
	}

	public String getColor() {
		return color;
	}
}
