/*
 * Read-only holder for an invitation to rate: whether to show it, its title, its text and a count.
 * It has no setters, so every value comes from the bound reply.
 */
package com.norraria.lelailife.entity;

/**
 * 五星好评邀请 (customers.inviteRate, bound by Gson).
 */
public class FiveEvaluationBean {

	private boolean display;
	private String title;
	private String content;
	private int count;

	public boolean isDisplay() {
		return display;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}
}
