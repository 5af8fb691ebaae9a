/*
 * Holds one topic event read from JSON: id, title, link, images, a one-line product text, banner,
 * description and a product list. Each field name is also its JSON key, so renaming a field stops
 * it being filled. Only the banner fields, the description and the products have setters that code
 * can change.
 */
package com.norraria.lelailife.topic;

import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.util.ArrayList;

/**
 * 专题活动 (bound by Gson).
 */
public class EventInfo {

	private String event_id;
	private String title;
	private String url;
	private String title_bg_img;
	private String one_line_product;
	private String banner_img;
	private String banner_url;
	private String event_desc;
	/**
	 * Null when the JSON has no products key, so check it before iterating.
	 */
	private ArrayList<ProductDetailOtherBean> products;

	public String getEvent_id() {
		return event_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle_bg_img() {
		return title_bg_img;
	}

	public String getOne_line_product() {
		return one_line_product;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public void setBanner_img(String banner_img) {
		this.banner_img = banner_img;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getEvent_desc() {
		return event_desc;
	}

	public void setEvent_desc(String event_desc) {
		this.event_desc = event_desc;
	}

	public ArrayList<ProductDetailOtherBean> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductDetailOtherBean> products) {
		this.products = products;
	}
}
