package com.norraria.lelailife.entity;

/**
 * 联想词 (search.productSuggestion); num_results is shown as text.
 */
public class KeyWordsBean {

	private String query_text;
	private String num_results;

	public String getQuery_text() {
		return query_text;
	}

	public String getNum_results() {
		return num_results;
	}
}
