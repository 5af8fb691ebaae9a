/*
 * Holds one home-page block: a type string and its list of topics, exposed only through getters.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import java.util.ArrayList;

/**
 * 首页模块 (the "block" of core.home304).
 */
public class IndexBlock {

	private String type;
	private ArrayList<IndexTopic> data;

	public String getType() {
		return type;
	}

	public ArrayList<IndexTopic> getData() {
		return data;
	}
}
