package com.norraria.lelailife.review;

/**
 * 评论 (reviews_list of review.getReviewsList, bound by Gson).
 * created_at is epoch seconds as text.
 */
public class Review {

	private String rate;
	private String username;
	private String created_at;
	private String content;
	private String[] images;

	public String getRate() {
		return rate;
	}

	public String getUsername() {
		return username;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getContent() {
		return content;
	}

	public String[] getImages() {
		return images;
	}
}
