/*
 * Shows up to three order items as image thumbnails in a LinearLayout. It first clears the layout,
 * then adds one 50dp square BoundImageView per commodity, loading each image through BitmapUtil
 * with a placeholder drawable. When more items remain, it appends a same-sized "..." text cell.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.customview.BoundImageView;
import com.norraria.lelailife.util.DisplayUtil;

import java.util.ArrayList;

public class OrderViewUtil {
	
	
	/**
	 * Each call rebuilds the layout's children, so the same layout can be filled again. Example:
	 * five commodities give three thumbnails and one "..." cell. Two commodities give two
	 * thumbnails and no cell.
	 */
	public static void addProductsView(Activity mActivity, LinearLayout layout, ArrayList<ShopDetailBean> commodities) {
		
		// This clears the layout before the empty check, so a null or empty list leaves the layout
		// empty rather than showing stale thumbnails.
		layout.removeAllViews();
		
		if(commodities == null || commodities.size() == 0) {
			return;
		}
		
		int size = commodities.size();
		int max = 3;
		int width = DisplayUtil.dip2px(mActivity, 50);
		int height = width;
		int rightMargin = DisplayUtil.dip2px(mActivity, 5);
		
		for(int i = 0; i < size;i ++) {
			// At most max (3) thumbnails are added, whatever the list size.
			if(i == max) {
				break;
			}
			ShopDetailBean bean = commodities.get(i);
			ImageView imageView = new BoundImageView(mActivity);
			layout.addView(imageView);
			// Layout params exist only after addView, and they are LinearLayout params because the
			// parent is a LinearLayout. That is why the view is added before the params are read
			// and cast.
			LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			lp.rightMargin = rightMargin;
			imageView.setLayoutParams(lp);
			BitmapUtil.setImageBitmap(imageView, bean.getImage(), R.drawable.img_default_388);
		}
		
		if(size > max) {
			TextView textView = new TextView(mActivity);
			layout.addView(textView);
			LayoutParams lp = (LayoutParams) textView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			lp.rightMargin = rightMargin;
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.rgb(51, 51, 51));
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 18sp.
			textView.setTextSize(2, 18f);
			textView.setText("...");
		}
	}
}
