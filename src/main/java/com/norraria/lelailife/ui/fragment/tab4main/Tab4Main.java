/*
 * Holds one tab of the main screen: its id, its title, normal and selected drawables and title
 * colours, and an optional fragment. It also carries a selected flag, two icon strings and a
 * red-dot flag. initTabs4Main builds five tabs with ids 0 to 4 in list order, and only the first
 * starts selected. The tab with id 2 takes its icon strings from HomeFactory.appConfig, and its
 * title too when that text is non-empty. So the config must be loaded before initTabs4Main is
 * called.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.graphics.Color;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class Tab4Main {
	private int id;
	private String title;
	private int resId;
	private int resIdSelected;
	private int titleColor;
	private int titleColorSelected;
	private NorrariaFragment fragment;
	private boolean selected;
	private String icon_nor;
	private String icon_sel;
	private boolean isShowRed;

	/**
	 * The constructor leaves fragment null, selected and isShowRed false, and both icon strings
	 * null. Callers fill these in through the setters.
	 */
	public Tab4Main(int id, String title, int resId, int resIdSelected,
			int titleColor, int titleColorSelected) {
		super();
		this.id = id;
		this.title = title;
		this.resId = resId;
		this.resIdSelected = resIdSelected;
		this.titleColor = titleColor;
		this.titleColorSelected = titleColorSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResIdSelected() {
		return resIdSelected;
	}

	public void setResIdSelected(int resIdSelected) {
		this.resIdSelected = resIdSelected;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColorSelected() {
		return titleColorSelected;
	}

	public void setTitleColorSelected(int titleColorSelected) {
		this.titleColorSelected = titleColorSelected;
	}

	public NorrariaFragment getFragment() {
		return fragment;
	}

	public void setFragment(NorrariaFragment fragment) {
		this.fragment = fragment;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public static ArrayList<Tab4Main> initTabs4Main() {
		// Both colours are shared by all five tabs. Color.rgb packs its arguments into an opaque
		// ARGB int, so rgb(250, 201, 0) gives 0xFFFAC900.
		int titleColor = Color.rgb(116, 76, 50);
		int titleColorSelected = Color.rgb(250, 201, 0);
		ArrayList<Tab4Main> tabs4Main = new ArrayList<Tab4Main>();
		Tab4Main tab4Main = new Tab4Main(0, "首页",
				R.drawable.tab_item_home_nor, R.drawable.tab_item_home_sel,
				titleColor, titleColorSelected);
		// Only this first tab is marked selected, so the list starts with id 0 active and every
		// other tab unselected.
		tab4Main.setSelected(true);
		tabs4Main.add(tab4Main);

		tab4Main = new Tab4Main(1, "分类", R.drawable.tab_item_categor_nor,
				R.drawable.tab_item_categor_sel, titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		tab4Main = new Tab4Main(2, "送红包", R.drawable.tab_item_redpactet_nor,
				R.drawable.tab_item_redpactet_sel, titleColor,
				titleColorSelected);
		// The icon strings are copied as given, even when null or empty. Only the title is
		// guarded, so an empty config text keeps the built-in title.
		tab4Main.setIcon_nor(HomeFactory.appConfig.getIcon_nor());
		tab4Main.setIcon_sel(HomeFactory.appConfig.getIcon_sel());
		if (!StringUtil.isEmptyString(HomeFactory.appConfig.getText())) {
			tab4Main.setTitle(HomeFactory.appConfig.getText());
		}
		tabs4Main.add(tab4Main);

		tab4Main = new Tab4Main(3, "订单", R.drawable.tab_item_order_nor,
				R.drawable.tab_item_order_sel, titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		tab4Main = new Tab4Main(4, "我", R.drawable.tab_item_me_nor,
				R.drawable.tab_item_me_sel, titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		return tabs4Main;
	}

	public String getIcon_nor() {
		return icon_nor;
	}

	public void setIcon_nor(String icon_nor) {
		this.icon_nor = icon_nor;
	}

	public String getIcon_sel() {
		return icon_sel;
	}

	public void setIcon_sel(String icon_sel) {
		this.icon_sel = icon_sel;
	}

	public boolean isShowRed() {
		return isShowRed;
	}

	public void setShowRed(boolean isShowRed) {
		this.isShowRed = isShowRed;
	}

}
