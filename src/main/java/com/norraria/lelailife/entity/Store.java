package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 超市 (stores of core.home304, favorites, bound by Gson).
 * current is "1" for the store in use; attion is true when the user follows it.
 */
public class Store {

	private String store_id;
	private String store_name;
	private String store_address;
	private String store_icon;
	private String promote_text;
	private ArrayList<ImageBean> promote;
	private String current;
	private boolean attion;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_address() {
		return store_address;
	}

	public String getStore_icon() {
		return store_icon;
	}

	public String getPromote_text() {
		return promote_text;
	}

	public ArrayList<ImageBean> getPromote() {
		return promote;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public boolean isAttion() {
		return attion;
	}

	public void setAttion(boolean attion) {
		this.attion = attion;
	}
}
