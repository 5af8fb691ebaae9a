/*
 * One label and value pair of a product's parameters; both are read-only text.
 */
package com.norraria.lelailife.entity;

/**
 * 商品参数
 */
public class ProductParamterBean {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
