/*
 * Builds a row of feature-category tabs inside a LinearLayout. Each tab is one inflated item with
 * a title and an icon. The views are kept in two lists whose indexes match the tab list, and
 * selectPosition records which tab is highlighted, starting with the first. A click only passes
 * its position to the NorrariaTabOnClick callback. The highlight moves only when the caller then
 * calls selectTab, which restores the old tab's normal look and highlights the new one.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;

import java.util.ArrayList;

/***
 * 
 * 标题的加载
 * 
 */
public class IndexFeatureCategoryView {
	/**
	 * A position indexes this list, imageViews and textViews alike, so the three stay in the same
	 * order.
	 */
	private ArrayList<IndexFeatureCategory> tabs;
	private Activity activity;

	private ArrayList<ImageView> imageViews;
	private ArrayList<TextView> textViews;

	private LayoutInflater layoutInflater;
	private LinearLayout linearLayout;

	private NorrariaTabOnClick norrariaTabOnClick;

	private int selectPosition = 0;
	/**
	 * Grey used for unselected titles; selected titles use selectColor.
	 */
	private int normalColor = Color.rgb(169, 169, 169);
	
	private int selectColor = Color.WHITE;

	public IndexFeatureCategoryView(ArrayList<IndexFeatureCategory> list, LinearLayout ll, Activity act,
			NorrariaTabOnClick tabOnClick) {
		tabs = list;
		linearLayout = ll;
		activity = act;
		norrariaTabOnClick = tabOnClick;
		layoutInflater = activity.getLayoutInflater();
		int size = tabs.size();
		imageViews = new ArrayList<ImageView>();
		textViews = new ArrayList<TextView>();

		// Clearing the layout first stops a second view built on the same LinearLayout from adding
		// a duplicate row.
		linearLayout.removeAllViews();
		for (int index = 0; index < size; index++) {
			addView(act, index, size);
		}
	}

	private void addView(Activity act, final int index, int size) {
		IndexFeatureCategory tab4Main = tabs.get(index);
		tab4Main.getList();
		View view = layoutInflater.inflate(R.layout.index_feature_category_item, null);
		linearLayout.addView(view);
		TextView textView4Name = (TextView) view.findViewById(R.id.index_feature_category_title);
		ImageView imageView = (ImageView) view.findViewById(R.id.index_feature_category_icon);
		View line = view.findViewById(R.id.index_feature_category_line);
		
		// The separator is hidden only on the last item, e.g. index 3 when there are 4 tabs.
		if(index == (size -1)){
			line.setVisibility(View.GONE);
		}
		
		textView4Name.setText(tab4Main.getTitle());

		if (index == selectPosition) {
			setIcon(imageView, tab4Main, true);
			textView4Name.setTextColor(selectColor);
		} else {
			textView4Name.setTextColor(normalColor);
			setIcon(imageView, tab4Main, false);
		}
		
		// Added in index order, which keeps these lists aligned with tabs.
		imageViews.add(imageView);
		textViews.add(textView4Name);

		final int position = index;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set the click does nothing, and the callback's boolean result
				// is not used.
				if (norrariaTabOnClick != null) {
					norrariaTabOnClick.tabClick(position);
				}
			}
		});
	}


	/**
	 * 外界点击事件的调用
	 * 
	 * @param position
	 */
	public void selectTab(int position) {
		// Selecting the tab that is already selected does no work. Otherwise the position must be
		// a valid index into tabs, or get throws.
		if (this.selectPosition != position) {
			IndexFeatureCategory tab4Main = tabs.get(this.selectPosition);
			TextView tPosition = textViews.get(this.selectPosition);
			tPosition.setTextColor(normalColor);
			setIcon(imageViews.get(this.selectPosition), tab4Main, false);
			this.selectPosition = position;
			
			IndexFeatureCategory tab4Main1 = tabs.get(this.selectPosition);
			setIcon(imageViews.get(this.selectPosition), tab4Main1, true);
			// 修改颜色
			TextView tPosition1 = textViews.get(this.selectPosition);
			tPosition1.setTextColor(selectColor);
		}
	}
	
	/**
	 * Passes the tab's selected or normal icon string to BitmapUtil together with the matching
	 * local drawable resource.
	 */
	private void setIcon(ImageView imageView, IndexFeatureCategory tab4Main,
			boolean selected) {
		if (selected) {
			String iconSelected = tab4Main.getIcon_sel();
			BitmapUtil.setImageBitmap(imageView, iconSelected,R.drawable.index_feature_category_sel);
		} else {
			String iconNor = tab4Main.getIcon();
			BitmapUtil.setImageBitmap(imageView, iconNor, R.drawable.index_feature_category_nor);
		}
	}

	/**
	 * 回调
	 */
	public interface NorrariaTabOnClick {
		/**
		 * Called with the clicked tab's position; the view does not change its highlight until
		 * selectTab is called.
		 */
		public boolean tabClick(int position);
	}
	

}
