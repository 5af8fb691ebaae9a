/*
 * Holds a store's profile read from JSON: id, name, images and phone numbers as arrays, address,
 * description, rating, a nested StoreReview, delivery terms and the follow flag. Only is_attention
 * has a setter, so following or unfollowing can be shown locally without reloading.
 */
package com.norraria.lelailife.ui.activity.product;

/**
 * 商家详情 (merchant.getStoreDetail, bound by Gson).
 * is_attention is 1 when the user follows the store.
 */
public class StoreDetail {

	private int id;
	private String name;
	/**
	 * Null when the key is absent, so check its length before indexing; the same applies to phone.
	 */
	private String[] image;
	private String address;
	private String[] phone;
	private String description;
	private String review_rating;
	private StoreReview review;
	/**
	 * A primitive int, so a missing key reads as 0, which is not the followed value.
	 */
	private int is_attention;
	private String delivery_time;
	private String delivery_object;
	private String free_shipping;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String[] getImage() {
		return image;
	}

	public String getAddress() {
		return address;
	}

	public String[] getPhone() {
		return phone;
	}

	public String getDescription() {
		return description;
	}

	public String getReview_rating() {
		return review_rating;
	}

	public StoreReview getReview() {
		return review;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getDelivery_object() {
		return delivery_object;
	}

	public String getFree_shipping() {
		return free_shipping;
	}
}
