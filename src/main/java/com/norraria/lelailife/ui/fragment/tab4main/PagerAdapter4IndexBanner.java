/*
 * Pages the home banner: one inflated view is cached per item of norrariaInfos, and each item is a
 * NorrariaInfo that supplies an image URL or a drawable resource ID. getCount rebuilds the cache
 * whenever the item count changes. instantiateItem sizes and fills the cached view, adds it to the
 * pager and returns the view itself as the page key. Taps report the page position to an optional
 * PagerClickListener.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.NorrariaInfo;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 首页Banner适配器
 */
public class PagerAdapter4IndexBanner extends PagerAdapter {
	
	private Activity activity;
	/**
	 * Declared with a wildcard type, but instantiateItem casts each element to NorrariaInfo.
	 */
	private ArrayList<?> norrariaInfos;
	/**
	 * Cache of page views, indexed by position and rebuilt by addViews.
	 */
	private ArrayList<View> views;
	private PagerClickListener mPagerClickListener;
	
	public PagerAdapter4IndexBanner(Activity activity, ArrayList<?> norrariaInfos) {
		this.activity = activity;
		this.norrariaInfos = norrariaInfos;
	}
	
	/**
	 * Replaces the whole cache with size new views, so any views inflated earlier are dropped.
	 */
	public void addViews(int size) {
		views = new ArrayList<View>();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		for (int index = 0; index < size; index++) {
			View view = layoutInflater.inflate(R.layout.item_index_banner, null);
			views.add(view);
		}
	}

	@Override
	public int getCount() {
		// The view list is rebuilt when its length differs, so views and norrariaInfos stay the same length.
		// instantiateItem indexes into that list; destroyItem removes the page object it is given.
		int count = 0;
		if (activity != null && norrariaInfos != null) {
			count = norrariaInfos.size();
			if (views == null || views.size() != count) {
				addViews(count);
			}
		}
		return count;
	}

	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key is the view itself, because instantiateItem returns the view it adds.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}
	

	
	@Override
	public View instantiateItem(View container, int position) {
		// Relies on getCount having run first, since it creates and sizes the cache.
		View view = views.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_index_banner_img);
		RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		imageLayoutParams.width = NorrariaLifeActivity.screenWidth;
		imageLayoutParams.height = NorrariaLifeActivity.screenWidth * 310 / 640;
		// Negative margins trim the space the image takes: on a 640px screen it is 310 tall with
		// -55 above and below, so it fills 200px and overflows at both ends.
		int marginTop = -NorrariaLifeActivity.screenWidth * 55 / 640;
		imageLayoutParams.topMargin = marginTop;
		imageLayoutParams.bottomMargin = marginTop;
		imageView.setLayoutParams(imageLayoutParams);
		// Elements of norrariaInfos must be NorrariaInfo, or this cast throws.
		NorrariaInfo norrariaInfo = (NorrariaInfo) norrariaInfos.get(position);
		String imageUrl = norrariaInfo.getImageUrl();
		// A bundled resource is used only when the URL is empty and a resource ID is set;
		// otherwise the URL goes to BitmapUtil.
		if (StringUtil.isEmptyString(imageUrl) && norrariaInfo.getImageResId() != 0) {
			try {
				imageView.setImageBitmap(BitmapDecodeUtil.decodeResIdBitmap(activity, norrariaInfo.getImageResId()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			BitmapUtil.setImageBitmap(imageView, imageUrl, -1);
		}
		((ViewPager) container).addView(view);
		// The listener holds the position it was created with, so a tap reports that page's index.
		imageView.setOnClickListener(new PagerOnClickListener(position));
		return views.get(position);
	}
	
	
	/**
	 * A non-static inner class, so onClick reads the adapter's current listener at tap time.
	 */
	public class PagerOnClickListener implements View.OnClickListener {

		private int mPager;
		public PagerOnClickListener(int pager)	{
			mPager = pager;
		} 
		@Override
		public void onClick(View v) {
			if (mPagerClickListener != null) {
				mPagerClickListener.onPagerClick(mPager);	
			}
		}
		
	}
	
	 /**
	  * May be called after pages exist; taps on those pages use the new listener.
	  */
	 public void setmPagerClickListener(PagerClickListener mPagerClickListener) {
		  this.mPagerClickListener = mPagerClickListener;
		 }

	 public static interface PagerClickListener {
		  /**
		   * 打开点击的子页面
		   * @param pager
		   */
		  public abstract void onPagerClick(int pager);
	 }
	

}
