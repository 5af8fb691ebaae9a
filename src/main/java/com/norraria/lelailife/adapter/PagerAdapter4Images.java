/*
 * Feeds a ViewPager with one image page for each element of a list that must hold NorrariaInfo
 * objects. getCount inflates one page view per element, and instantiateItem reuses that view by
 * position. It loads either a local drawable resource or an image URL through BitmapUtil. A tap on
 * a page's image reports the page index to the PagerClickListener set through
 * setmPagerClickListener.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.NorrariaInfo;
import com.norraria.lelailife.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

public class PagerAdapter4Images extends PagerAdapter {

	/**
	 * UI
	 */
	private ArrayList<View> views;

	/**
	 * 显示的数据集
	 */
	private ArrayList<?> norrariaInfos;

	/** Activity */
	private Activity activity;

	/** 点击事件监听 */
	private PagerClickListener mPagerClickListener;

	/**
	 * Passed to BitmapUtil.setImageBitmap with each URL. A change applies only to pages
	 * instantiated after it.
	 */
	private int defaultImage = R.drawable.img_default_640_220;

	/**
	 * When true, instantiateItem switches the page image to FIT_XY, stretching it to fill the
	 * view.
	 */
	private boolean flag;

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	/**
	 * @description:构造方法
	 * @param activity
	 *            Activity
	 * @param norrariaInfos
	 *            显示的数据
	 */
	public PagerAdapter4Images(Activity activity, ArrayList<?> norrariaInfos) {
		this.activity = activity;
		this.norrariaInfos = norrariaInfos;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * @description:添加视图
	 * @param count
	 *            总数
	 */
	public void addViews(int count) {
		// Replaces the whole list: each page gets one inflated view with no parent, so it can
		// later be added to the ViewPager.
		views = new ArrayList<View>();
		LayoutInflater lif = activity.getLayoutInflater();
		for (int i = 0; i < count; i++) {
			View view = lif.inflate(R.layout.single_image_fullscrean, null);
			views.add(view);
		}
	}

	/**
	 * @description:重写方法getCount()
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (activity != null) {
			if (norrariaInfos != null) {
				count = norrariaInfos.size();
				// The pages are inflated again only when their number changes.
				// instantiateItem indexes into that list, so views
				// stays null until getCount has run.
				if (views == null || views.size() != count) {
					addViews(count);
				}
			}
		}
		return count;
	}

	/**
	 * @description:重写方法isViewFromObject()
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own view, because instantiateItem returns the view itself.
		return arg0 == arg1;
	}

	/**
	 * @description:重写方法destroyItem()
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * @description:重写方法instantiateItem()
	 */
	@Override
	public View instantiateItem(View container, int position) {
		// The view for this position is taken from the list that getCount built, so the same view
		// object serves the page each time it is instantiated.
		View view = views.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.single_image_fullscrean);
		// Only applied when flag is true; nothing here sets the scale type otherwise.
		if(flag){
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Every element must be a NorrariaInfo despite the wildcard list type, or this cast throws.
		NorrariaInfo norrariaInfo = (NorrariaInfo) norrariaInfos.get(position);
		String imageUrl = norrariaInfo.getImageUrl();
		// A local resource is decoded only when the URL is empty and a nonzero resource id is set.
		// Every other case, including an empty URL with no resource id, goes through BitmapUtil
		// with defaultImage.
		if (StringUtil.isEmptyString(imageUrl)
				&& norrariaInfo.getImageResId() != 0) {
			try {
				imageView.setImageBitmap(BitmapDecodeUtil.decodeResIdBitmap(
						activity, norrariaInfo.getImageResId()));
			} catch (IOException e) {
				// On a decode failure the stack trace is printed and the image is left as it was.
				e.printStackTrace();
			}
		} else {
			BitmapUtil.setImageBitmap(imageView, imageUrl,defaultImage);
		}
		((ViewPager) container).addView(view);
		// The listener stores the position. mPagerClickListener is read at click time, so a
		// listener set after the pages exist still receives taps.
		imageView.setOnClickListener(new PagerOnClickListener(position));
		return views.get(position);
	}

	/**
	 * @description:接口回调
	 */
	public interface PagerClickListener {
		void onPagerClick(int position);
	}

	/**
	 * @description:内部类
	 */
	public class PagerOnClickListener implements View.OnClickListener {
		/**
		 * Index of the page this listener was created for, passed to onPagerClick.
		 */
		private int mPager;

		public PagerOnClickListener(int mPager) {
			this.mPager = mPager;
		}

		@Override
		public void onClick(View arg0) {
			if (mPagerClickListener != null) {
				mPagerClickListener.onPagerClick(mPager);
			}
		}

	}

	/**
	 * @description:供外部调用,传递点击监听
	 * @param mPagerClickListener
	 *            接口
	 */
	public void setmPagerClickListener(PagerClickListener mPagerClickListener) {
		this.mPagerClickListener = mPagerClickListener;
	}
}
