/*
 * Holds one home-page topic: title, image, link, button text and its product list, all exposed
 * only through getters that return the stored references.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.util.ArrayList;

/**
 * 首页专题
 */
public class IndexTopic {

	private String title;
	private String image;
	private String url;
	private String button_text;
	private ArrayList<ProductDetailOtherBean> list;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getButton_text() {
		return button_text;
	}

	public ArrayList<ProductDetailOtherBean> getList() {
		return list;
	}
}
