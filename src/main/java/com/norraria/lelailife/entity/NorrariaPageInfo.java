package com.norraria.lelailife.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a list reply: its data and where it stands in the list. The pagination object of
 * a reply reads {"current_page":1,"last_page":3,"total":25}. time is the server time of page 1,
 * sent back with the later pages.
 */
public class NorrariaPageInfo {

	private long time;
	private int currentPage;
	private int lastPage;
	private int totalCount;
	private Object data;

	public NorrariaPageInfo(long time, int currentPage) {
		this.time = time;
		this.currentPage = currentPage;
	}

	/**
	 * current_page is required (a JSONException otherwise); last_page defaults to the current
	 * page and total to 0.
	 */
	public static NorrariaPageInfo parseNorrariaPageInfo(JSONObject jsonObject)
			throws JSONException {
		NorrariaPageInfo pageInfo = new NorrariaPageInfo(0, jsonObject.getInt("current_page"));
		pageInfo.setLastPage(jsonObject.optInt("last_page", pageInfo.getCurrentPage()));
		pageInfo.totalCount = jsonObject.optInt("total", 0);
		return pageInfo;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
