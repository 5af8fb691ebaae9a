/*
 * Builds the snap-up strip by clearing a LinearLayout and adding one card per ShopDetailBean, or
 * by hiding the whole snapView section when there are none. Each card is two fifths of the screen
 * wide, and its image area is sized and padded from dp values. Each card's go TextView is stored
 * back into its bean, and the bean is then passed to SnapStateManager.setStateView, so anything
 * holding the bean can reach that card's view. Taps go through a small listener that forwards the
 * card's index to IndexMarketSnapClickListener, telling the go button apart from the rest of the
 * card.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.manager.SnapStateManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class IndexMarketSnapUtil {

	/**
	 * Both callbacks receive the card's index in the list: snapClick for a tap on the card,
	 * goClick for the go button.
	 */
	public interface IndexMarketSnapClickListener {
		void snapClick(int position);

		void goClick(int position);
	}

	/**
	 * marginTime only matters when it is greater than 0 and at most 10, where it rewrites the
	 * state of some beans before their cards are built.
	 */
	public static void addSnapsView(Activity mActivity, View snapView, LinearLayout competityLayout,
			ArrayList<ShopDetailBean> competityInfos, IndexMarketSnapClickListener clickListener, long marginTime) {
		competityLayout.removeAllViews();
		if (competityInfos == null || competityInfos.size() == 0) {
			snapView.setVisibility(View.GONE);
			return;
		}

		snapView.setVisibility(View.VISIBLE);
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		int size = competityInfos.size();
		int length = size;
		// If the card width is below 135 dp, the image height becomes the width plus 5 dp top and
		// bottom with no side padding. Otherwise the height stays at 135 dp and side padding
		// centres a 125 dp area. At density 3 with 432 px cards, 135 dp is 405 px, so the padding
		// is (432 - 375) / 2 = 28 px at the sides and 15 px at the top and bottom.
		int width = NorrariaLifeActivity.screenWidth * 2 / 5;
		int imageH = DisplayUtil.dip2px(mActivity, 135);
		int imageW = DisplayUtil.dip2px(mActivity, 125);
		int imagePW = 0;
		int imagePH = DisplayUtil.dip2px(mActivity, 5);
		if (width < imageH) {
			imageH = width + imagePH * 2;
		} else {
			imagePW = (width - imageW) / 2;
		}

		for (int index = 0; index < length; index++) {
			ShopDetailBean competityInfo = competityInfos.get(index % size);
			// Beans in state "2" or "4" are set to "9" in place, so the caller's list objects keep
			// the new state after this call.
			if(("2".equals(competityInfo.getState()) || "4".equals(competityInfo.getState())) && 0<marginTime && marginTime<=10){
				competityInfo.setState("9");
			}
			// The view is inflated with a null parent and then added, so addView supplies the
			// LinearLayout.LayoutParams that the cast below expects.
			View view = layoutInflater.inflate(R.layout.item_index_market_snap, null);
			competityLayout.addView(view);

			LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			viewLayoutParams.width = width;
			view.setLayoutParams(viewLayoutParams);

			ImageView imageView = (ImageView) view.findViewById(R.id.item_index_market_snap_icon);
			RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			imageLayoutParams.width = width;
			imageLayoutParams.height = imageH;
			imageView.setPadding(imagePW, imagePH, imagePW, imagePH);
			imageView.setLayoutParams(imageLayoutParams);

			TextView textName = (TextView) view.findViewById(R.id.item_index_market_snap_name);
			TextView textPrice = (TextView) view.findViewById(R.id.item_index_market_snap_price);
			TextView textPriceOrig = (TextView) view.findViewById(R.id.item_index_market_snap_orig_price);

			textName.setText(competityInfo.getName());
			textPrice.setText("￥" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
			double price = StringUtil.str2Double(competityInfo.getPrice());
			double originalPrice = StringUtil.str2Double(competityInfo.getOriginal_price());
			// Here the original price is shown whenever its string is non-empty, with no
			// comparison against the current price, and it is hidden with INVISIBLE so the row
			// keeps its height.
			if (StringUtil.isEmptyString(competityInfo.getOriginal_price())) {
				textPriceOrig.setVisibility(View.INVISIBLE);
			} else {
				textPriceOrig.setVisibility(View.VISIBLE);
				textPriceOrig.setText("￥" + MathUtil.dot2(originalPrice));
			}

			ImageView cornerImgeView = (ImageView) view.findViewById(R.id.item_index_market_snap_corner);
			BitmapUtil.setImageBitmap(cornerImgeView, competityInfo.getCorner_img(), -1);

			// One listener serves both the card and its go button, and onClick separates them by
			// view id.
			SanpClickListener productClickListener = new SanpClickListener(index, clickListener);
			TextView text4State = (TextView) view.findViewById(R.id.item_index_market_snap_go);
			text4State.setOnClickListener(productClickListener);
			// The bean keeps a reference to its go TextView, set before the bean reaches
			// SnapStateManager in the last step of the loop.
			competityInfo.setText4State(text4State);
			
			view.setOnClickListener(productClickListener);

			BitmapUtil.setImageBitmap(imageView, competityInfo.getImage(), R.drawable.img_default_388);
			
			SnapStateManager.getInstance().setStateView(competityInfo);
		}

	}

	/**
	 * Holds only the card's index and the callback. A tap on item_index_market_snap_go calls
	 * goClick, any other tap calls snapClick, and a null callback ignores both.
	 */
	private static class SanpClickListener implements View.OnClickListener {

		private IndexMarketSnapClickListener clickListener;
		private int position;

		public SanpClickListener(int position, IndexMarketSnapClickListener clickListener) {
			this.position = position;
			this.clickListener = clickListener;

		}

		@Override
		public void onClick(View view) {
			if (clickListener != null) {
				if (R.id.item_index_market_snap_go == view.getId()) {
					clickListener.goClick(position);
				} else {
					clickListener.snapClick(position);
				}
			}
		}
	}

}
