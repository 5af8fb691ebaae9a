/*
 * Holds one recommended item: the constructor sets all six fields and only getters follow, so a
 * changed item means a new object.
 */
package com.norraria.lelailife.entity;

/**
 * 关注推荐的商品: picture, name, time, original price, price and description, all as text.
 */
public class AttentionRecommenBean {

	private String imgPath;
	private String name;
	private String time;
	private String oldPrice;
	private String price;
	private String detail;

	/**
	 * Arguments go in field order; prices are text, so any arithmetic must parse them first.
	 */
	public AttentionRecommenBean(String imgPath, String name, String time, String oldPrice,
			String price, String detail) {
		this.imgPath = imgPath;
		this.name = name;
		this.time = time;
		this.oldPrice = oldPrice;
		this.price = price;
		this.detail = detail;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getPrice() {
		return price;
	}

	public String getDetail() {
		return detail;
	}
}
