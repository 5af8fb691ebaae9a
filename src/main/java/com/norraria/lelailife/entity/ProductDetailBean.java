/*
 * Detail of one product as the detail screen shows it: its identity and prices, its image list,
 * stock and sold-out flag, tags and topic activities, delivery notes, and store_other_product, a
 * list of ProductDetailOtherBean. Prices, stock and flags are kept as the text the reply sends, so
 * any sum or comparison must parse them first. Only the id, name, price, images and sold-out flag
 * have setters, which lets a screen patch those after binding; every other field is read-only.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.ui.activity.product.ProductTag;
import com.norraria.lelailife.ui.activity.product.ProductTopic;

import java.util.ArrayList;

/**
 * 商品详情 (merchant.getStoreProductDetail, bound by Gson).
 * qty is the stock, shown as text; sold_out is "1" when sold out.
 */
public class ProductDetailBean {

	private String entity_id;
	private String name;
	/**
	 * Text such as a decimal amount; parse it before comparing it with original_price.
	 */
	private String price;
	private String original_price;
	/**
	 * Null when the reply leaves out the key, so check it before reading the size or iterating.
	 */
	private ArrayList<String> images;
	private String description;
	/**
	 * Compare it as the string "1", not as a number or a boolean.
	 */
	private String sold_out;
	/**
	 * Stock as text; it must be parsed before any check against a wanted quantity.
	 */
	private String qty;
	private String specification;
	private ArrayList<ProductTag> tags;
	private ArrayList<ProductTopic> activities;
	private String promo_text;
	private String delivery_time;
	private String delivery_object;
	private String free_shipping;
	/**
	 * Null when the reply leaves out the key, like the other lists here.
	 */
	private ArrayList<ProductDetailOtherBean> store_other_product;

	public String getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getDescription() {
		return description;
	}

	public String getSold_out() {
		return sold_out;
	}

	public void setSold_out(String sold_out) {
		this.sold_out = sold_out;
	}

	public String getQty() {
		return qty;
	}

	public String getSpecification() {
		return specification;
	}

	public ArrayList<ProductTag> getTags() {
		return tags;
	}

	public ArrayList<ProductTopic> getActivities() {
		return activities;
	}

	public String getPromo_text() {
		return promo_text;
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

	public ArrayList<ProductDetailOtherBean> getStore_other_product() {
		return store_other_product;
	}
}
