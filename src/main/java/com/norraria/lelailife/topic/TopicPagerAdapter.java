/*
 * Supplies one TopicFragment per EventInfo to a pager. Each fragment is created lazily and cached
 * in a map keyed by its position string, so repeated getItem calls return the same instance.
 * getCount refreshes the count field, which is handed to each new fragment.
 */
package com.norraria.lelailife.topic;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norraria.lelailife.ui.customview.CarBottomView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicPagerAdapter extends FragmentPagerAdapter {
	
	/**Fragment列表*/
	private HashMap<String, TopicFragment> fragments;
	/**Fragment数量*/
	int count;
	/** 底部购物车View */
	private CarBottomView carBottomView;
	/** 门店id */
	private String storeId;
	private ArrayList<EventInfo> eventInfos;

	public TopicPagerAdapter(FragmentManager fm, String storeId, CarBottomView carBottomView,
			ArrayList<EventInfo> eventInfos) {
		super(fm);
		this.fragments = new HashMap<String, TopicFragment>();
		this.count = 0;
		this.storeId = storeId;
		this.carBottomView = carBottomView;
		this.eventInfos = eventInfos;
	}

	@Override
	public TopicFragment getItem(int arg0) {
		String key = arg0 + "";
		
		TopicFragment fragment = fragments.get(key);
		if (fragment == null) {
			// A new fragment gets the store id, the shared cart bar, this position's EventInfo,
			// the count from the last getCount call and the position.
			fragment = TopicFragment.newFragment(storeId, carBottomView, eventInfos.get(arg0), count, arg0);
			fragments.put(key, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Resetting to 0 first makes a null list give an empty pager.
		count = 0;
		if (eventInfos != null) {
			count = eventInfos.size();
		}
		return count;
	}
}
