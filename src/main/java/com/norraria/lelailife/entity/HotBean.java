package com.norraria.lelailife.entity;

/**
 * 热门搜索词 (search.productPopularity); color is hex without "#".
 */
public class HotBean {

	private String query_text;
	private String color;

	public String getQuery_text() {
		return query_text;
	}

	public String getColor() {
		return color;
	}
}
