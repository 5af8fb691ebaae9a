/*
 * Supplies image pages to a ViewPager from a list whose elements are cast to NorrariaInfo. One
 * page view is inflated per element, and getCount rebuilds them all whenever the list size
 * changes. A page shows a bundled resource image when the element has no URL and a nonzero
 * resource id. Otherwise it loads the URL through BitmapUtil, and the first page can start from a
 * locally stored bitmap for imgUrl when isBigImg is set. The flag, isBigImg and imgUrl setters
 * take effect only for pages instantiated after they are called. Taps report the page index to the
 * PagerClickListener, if one is set.
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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

/**
 * 商家详情图片
 * 
 */
public class ShopDetailPagerAdapter extends PagerAdapter {
	/**
	 * Drawable passed to BitmapUtil with each URL load.
	 */
	private int defaultImage = R.drawable.img_default_600;
	private Activity activity;
	/**
	 * Elements must be NorrariaInfo; the wildcard type defers any type error to the cast in
	 * instantiateItem.
	 */
	private ArrayList<?> norrariaInfos;
	private ArrayList<View> views;
	/**
	 * When true, the visible image view is set to FIT_XY.
	 */
	private boolean flag;
	private boolean isBigImg = false;
	private String imgUrl = null;

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isBigImg() {
		return isBigImg;
	}

	public void setBigImg(boolean isBigImg) {
		this.isBigImg = isBigImg;
	}

	public ShopDetailPagerAdapter(Activity activity, ArrayList<?> norrariaInfos) {
		this.activity = activity;
		this.norrariaInfos = norrariaInfos;
	}

	/**
	 * Replaces the whole list, discarding earlier page views.
	 */
	public void addViews(int size) {
		this.views = new ArrayList<View>();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		for (int i = 0; i < size; i++) {
			View view = layoutInflater.inflate(R.layout.single_image_fullscrean, null);
			views.add(view);
		}
	}

	@Override
	public int getCount() {
		int counts = 0;
		if (activity != null && norrariaInfos != null) {
			counts = norrariaInfos.size();
			// Keeps one view per position for instantiateItem; if the list grows from 3 to 4, four
			// fresh views are inflated.
			if (views == null || views.size() != counts) {
				addViews(counts);
			}
		}
		return counts;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@Override
	public View instantiateItem(View container, int position) {
		// Reuses the view made for this position instead of inflating a new one.
		View view = views.get(position);
		final ImageView imageView_FullScrean = (ImageView) view.findViewById(R.id.single_image_fullscrean);
		final ImageView imageView_WrapScrean = (ImageView) view.findViewById(R.id.single_image_wrapscrean);
		// Only the wrap image view is used; the full-screen one is always hidden.
		imageView_FullScrean.setVisibility(View.GONE);
		imageView_WrapScrean.setVisibility(View.VISIBLE);

		if (flag) {
			imageView_WrapScrean.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		NorrariaInfo norrariaInfo = (NorrariaInfo) norrariaInfos.get(position);
		String source = norrariaInfo.getImageUrl();
		// The resource branch needs both an empty URL and a nonzero resource id; an empty URL with
		// id 0 goes to the URL loader.
		if (StringUtil.isEmptyString(source) && norrariaInfo.getImageResId() != 0) {
			try {
				imageView_WrapScrean.setImageBitmap(BitmapDecodeUtil.decodeResIdBitmap(activity, norrariaInfo.getImageResId()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Only page 0 tries the stored bitmap, and it falls back to a plain URL load when
			// getImg returns null.
			if (isBigImg() && position == 0) {
				Bitmap bitmap = getImg();
				if (bitmap == null) {
					BitmapUtil.setImageBitmap(imageView_WrapScrean, source, defaultImage);
				} else {
					BitmapUtil.setImageBitmap(imageView_WrapScrean, source, bitmap, defaultImage);
				}
			} else {
				BitmapUtil.setImageBitmap(imageView_WrapScrean, source, defaultImage);
			}
		}
		((ViewPager) container).addView(view);
		// Each page gets its own listener carrying its position, which is the index reported on
		// tap.
		imageView_WrapScrean.setOnClickListener(new PagerOnClickListener(position));
		return views.get(position);
	}

	public interface PagerClickListener {
		public void onPagerClick(int index);
	}

	public class PagerOnClickListener implements View.OnClickListener {
		private int mPager;

		public PagerOnClickListener(int pager) {
			this.mPager = pager;
		}

		@Override
		public void onClick(View v) {
			if (mPagerClickListener != null) {
				mPagerClickListener.onPagerClick(mPager);
			}
		}
	}

	private PagerClickListener mPagerClickListener;

	public void setmPagerClickListener(PagerClickListener mPagerClickListener) {
		this.mPagerClickListener = mPagerClickListener;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Maps imgUrl to a local path and decodes it; returns null for an empty path, a decode
	 * IOException or a recycled bitmap.
	 */
	private Bitmap getImg() {
		Bitmap bitmap = null;
		String imagePath = BitmapUtil.getImagePath(imgUrl);
		if (!StringUtil.isEmptyString(imagePath)) {
			try {
				bitmap = BitmapDecodeUtil.decodeBitmap(imagePath);
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				} else {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
