/*
 * Plain data holder for one store entry: flags, promotion text, an image reference, identity,
 * name, rating and review count. It is filled either through the ten-argument constructor or field
 * by field through the setters, and each getter returns exactly what was last stored, with no
 * checks or derived values.
 */
package com.norraria.lelailife.entity;

public class AttentionBean
{
	/**
	 * Held as an int rather than a boolean, so any integer is kept as given; nothing here limits
	 * it to 0 or 1, and the same holds for is_new and is_promote.
	 */
	private int vip;

	private int is_new;
	private String set_name;
	private String promo_info;
	private String shop_image;
	private int is_promote;
	private String store_id;
	private String store_name;
	private float rating;
	/**
	 * The review count is stored as text, so callers must parse it before doing any arithmetic on
	 * it.
	 */
	private String count_review;

	public AttentionBean()
	{
		super();
	}

	/**
	 * Arguments are assigned in the same order as the fields are declared. Several neighbouring
	 * parameters share the String or int type, so swapping two of them still compiles and silently
	 * stores values in the wrong fields.
	 */
	public AttentionBean(int vip, int is_new, String set_name, String promo_info,
			String shop_image, int is_promote, String store_id, String store_name,
			float rating, String count_review)
	{
		super();
		this.vip = vip;
		this.is_new = is_new;
		this.set_name = set_name;
		this.promo_info = promo_info;
		this.shop_image = shop_image;
		this.is_promote = is_promote;
		this.store_id = store_id;
		this.store_name = store_name;
		this.rating = rating;
		this.count_review = count_review;
	}

	public int getVip()
	{
		return vip;
	}

	public void setVip(int vip)
	{
		this.vip = vip;
	}

	public int getIs_new()
	{
		return is_new;
	}

	public void setIs_new(int is_new)
	{
		this.is_new = is_new;
	}

	public String getSet_name()
	{
		return set_name;
	}

	public void setSet_name(String set_name)
	{
		this.set_name = set_name;
	}

	public String getPromo_info()
	{
		return promo_info;
	}

	public void setPromo_info(String promo_info)
	{
		this.promo_info = promo_info;
	}

	public String getShop_image()
	{
		return shop_image;
	}

	public void setShop_image(String shop_image)
	{
		this.shop_image = shop_image;
	}

	public int getIs_promote()
	{
		return is_promote;
	}

	public void setIs_promote(int is_promote)
	{
		this.is_promote = is_promote;
	}

	public String getStore_id()
	{
		return store_id;
	}

	public void setStore_id(String store_id)
	{
		this.store_id = store_id;
	}

	public String getStore_name()
	{
		return store_name;
	}

	public void setStore_name(String store_name)
	{
		this.store_name = store_name;
	}

	public float getRating()
	{
		return rating;
	}

	public void setRating(float rating)
	{
		this.rating = rating;
	}

	public String getCount_review()
	{
		return count_review;
	}

	public void setCount_review(String count_review)
	{
		this.count_review = count_review;
	}

}
