package com.norraria.lelailife.entity;

/**
 * 钱包记录分页 (pageNation). A new Page asks for page 1 with time 0.
 */
public class Page {

	private int current_page = 1;
	private int last_page;
	private long time;

	public int getCurrent_page() {
		return current_page;
	}

	public int getLast_page() {
		return last_page;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
