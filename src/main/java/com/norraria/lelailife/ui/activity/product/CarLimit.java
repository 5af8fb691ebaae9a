package com.norraria.lelailife.ui.activity.product;

import java.util.ArrayList;

/**
 * 限购: at most limit pieces in all of ids together.
 */
public class CarLimit {

	private String limit;
	private ArrayList<String> ids;

	public String getLimit() {
		return limit;
	}

	public ArrayList<String> getIds() {
		return ids;
	}
}
