/*
 * A home-page activity: its title texts, title image and link, plus one HomeSelection that carries
 * the timed section with its products.
 */
package com.norraria.lelailife.entity;

/**
 * 首页活动 (the "activities" of core.home304, bound by Gson).
 */
public class HomeActivity {

	private String title;
	private String subtitle;
	private String title_img;
	private String url;
	/**
	 * This is a single section object, not a list.
	 */
	private HomeSelection sections;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle_img() {
		return title_img;
	}

	public String getUrl() {
		return url;
	}

	public HomeSelection getSections() {
		return sections;
	}
}
