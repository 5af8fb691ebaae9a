/*
 * Binds one product into slot 0 or 1 of a two-column row used by TopicNewListAdapter. It sizes the
 * slot to half the screen width minus a margin and looks up that slot's child views by index. It
 * fills the name, price and original price, copies the cart count from NumCornerManager into the
 * product and its badge, and attaches one TopicProductClickListener to both the cart icon and the
 * whole slot. The main and corner images load only when canImage is true.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

/**
 * 热门专题新
 * 
 * 
 */
public class TopicNewViewUtil {
	/**
	 * An index other than 0 or 1 leaves the views null, and the method then fails at
	 * img.getLayoutParams.
	 */
	public static void setProductView(Activity mActivity, final int index,
			final ProductDetailOtherBean competityInfo, View view,
			TopicProductClickListener.TopicClickListener clickListener, boolean canImage) {
		ImageView img = null;
		TextView nameText = null;
		TextView priceText = null;
		TextView origText = null;
		ImageView corner = null;
		ImageView car = null;
		TextView num = null;

		int margin = DisplayUtil.dip2px(mActivity, 25);
		// On a 720px screen at 2x density the 25dp margin is 50px, giving (720 - 50) / 2 = 335px
		// per slot.
		int viewWidth = (NorrariaLifeActivity.screenWidth - margin) / 2;
		int imgHeight = DisplayUtil.dip2px(mActivity, 160);
		int imgWeight = DisplayUtil.dip2px(mActivity, 150);
		int padingWidth = 0;
		int padingHeight = DisplayUtil.dip2px(mActivity, 5);
		// A slot narrower than 160dp gets an image as tall as the slot is wide plus vertical
		// padding; otherwise horizontal padding centres a 150dp picture, for example (335 - 300) /
		// 2 = 17px on each side.
		if (viewWidth < imgHeight) {
			imgHeight = viewWidth + 2 * padingHeight;
		} else {
			padingWidth = (viewWidth - imgWeight) / 2;
		}

		LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		viewParams.width = viewWidth;
		switch (index) {
		case 0:
			nameText = (TextView) view.findViewById(R.id.topic_new_item_0_name);
			priceText = (TextView) view
					.findViewById(R.id.topic_new_item_0_price);
			origText = (TextView) view
					.findViewById(R.id.topic_new_item_0_orig_price);
			corner = (ImageView) view.findViewById(R.id.topic_new_item_0_corner);
			num = (TextView) view.findViewById(R.id.topic_new_item_0_num);
			car = (ImageView) view.findViewById(R.id.topic_new_item_0_car);
			img = (ImageView) view.findViewById(R.id.topic_new_item_0_icon);
			break;
		case 1:
			nameText = (TextView) view.findViewById(R.id.topic_new_item_1_name);
			priceText = (TextView) view
					.findViewById(R.id.topic_new_item_1_price);
			origText = (TextView) view
					.findViewById(R.id.topic_new_item_1_orig_price);
			corner = (ImageView) view.findViewById(R.id.topic_new_item_1_corner);
			num = (TextView) view.findViewById(R.id.topic_new_item_1_num);
			car = (ImageView) view.findViewById(R.id.topic_new_item_1_car);
			img = (ImageView) view.findViewById(R.id.topic_new_item_1_icon);
			break;
		}

		view.setLayoutParams(viewParams);

		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		imgParams.width = viewWidth;
		imgParams.height = imgHeight;
		img.setPadding(padingWidth, padingHeight, padingWidth, padingHeight);
		img.setLayoutParams(imgParams);

		nameText.setText(competityInfo.getName());
		priceText.setText("\uffe5" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
		double price = StringUtil.str2Double(competityInfo.getPrice());
		double orig = StringUtil.str2Double(competityInfo.getOriginal_price());
		// The original price is shown only when it is above the current price; an equal or lower
		// value leaves the text blank.
		if (price >= orig) {
			origText.setText("");
		} else {
			origText.setText("\uffe5" + MathUtil.dot2(orig));
		}
		
		// The product id is registered with NumCornerManager before its count is read.
		NumCornerManager.getInstance().addNumText(competityInfo.getProduct_id(),
				null, null);

		int numInt = NumCornerManager.getInstance().getNum(
				competityInfo.getProduct_id());
		
		// The count is written back into the product, so the product given to the click listener
		// carries the current number.
		competityInfo.setNum(numInt);
		num.setText("" + numInt);
		// A zero count hides the badge.
		if (numInt == 0) {
			num.setVisibility(View.GONE);
		} else {
			num.setVisibility(View.VISIBLE);
		}

		TopicProductClickListener productClickListener = new TopicProductClickListener(
				index, clickListener, img, competityInfo, num);
		// A sold_out value of "1" swaps in the other cart icon; the click listener is still
		// attached in both cases.
		if (StringUtil.equals("1", competityInfo.getSold_out())) {
			car.setImageResource(R.drawable.topic_car_not);
		} else {
			car.setImageResource(R.drawable.topic_car);
		}
		car.setOnClickListener(productClickListener);
		view.setOnClickListener(productClickListener);

		
		// When canImage is false, the images already in a reused view are left as they were.
		if (canImage) {
			BitmapUtil.setImageBitmap(img, competityInfo.getImage(),
					R.drawable.img_default_388, 388);
			BitmapUtil.setImageBitmap(corner, competityInfo.getCorner_img(),
					-1);
		}

		final int[] location = new int[2];
		img.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
	}
}
