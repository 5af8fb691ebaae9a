/*
 * Holds the list of community items from a search reply; the code shown here only writes that
 * list, through setList.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 小区搜索结果 (region.communities, bound by Gson).
 */
public class CommunityBean {

	private ArrayList<CommnumityItemBean> list;

	public void setList(ArrayList<CommnumityItemBean> list) {
		this.list = list;
	}
}
