/*
 * Wraps the reviews shown for a store; the list is null when the JSON has no review_list.
 */
package com.norraria.lelailife.ui.activity.product;

import com.norraria.lelailife.review.Review;

import java.util.ArrayList;

/**
 * 商家评论
 */
public class StoreReview {

	private ArrayList<Review> review_list;

	public ArrayList<Review> getReview_list() {
		return review_list;
	}
}
