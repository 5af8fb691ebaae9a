/*
 * Holds one home-page feature category: its id, title, icon and icon_sel, and the products listed
 * under it, exposed only through getters.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.util.ArrayList;

/**
 * 首页特色分类 (the "feature" of core.home304).
 */
public class IndexFeatureCategory {

	private String category_id;
	private String title;
	private String icon;
	private String icon_sel;
	/**
	 * getList hands out this list itself, so changes a caller makes show up here too.
	 */
	private ArrayList<ProductDetailOtherBean> list;

	public String getCategory_id() {
		return category_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getIcon_sel() {
		return icon_sel;
	}

	public ArrayList<ProductDetailOtherBean> getList() {
		return list;
	}
}
