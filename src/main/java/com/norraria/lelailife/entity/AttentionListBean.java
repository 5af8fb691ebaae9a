/*
 * Groups two separate lists of AttentionBean entries, one for each section, with plain getters and
 * setters and no logic of its own.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

public class AttentionListBean
{
	private ArrayList<AttentionBean> favorites_store;
	private ArrayList<AttentionBean> featured_attention;

	/**
	 * Both lists stay null, not empty, until their setters run, so callers must check for null
	 * before iterating.
	 */
	public AttentionListBean()
	{
		super();
	}


	public ArrayList<AttentionBean> getFavorites_store()
	{
		return favorites_store;
	}

	public void setFavorites_store(ArrayList<AttentionBean> favorites_store)
	{
		this.favorites_store = favorites_store;
	}

	public ArrayList<AttentionBean> getFeatured_attention()
	{
		return featured_attention;
	}

	public void setFeatured_attention(ArrayList<AttentionBean> featured_attention)
	{
		this.featured_attention = featured_attention;
	}

}
