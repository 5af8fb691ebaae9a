/*
 * Binds one product into slot 0, 1 or 2 of a three-column row used by TopicListAdapter. The slot
 * is sized to a third of the screen width, and its child views are found by index. It fills the
 * name and prices, copies the cart count from NumCornerManager into the product and its badge, and
 * uses one TopicProductClickListener for both the cart icon and the whole slot. The corner badge
 * and main image load on every bind.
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

public class TopicViewUtil {
	/**
	 * An index outside 0 to 2 leaves the views null, and the method then fails at
	 * img.getLayoutParams.
	 */
	public static void setProductView(Activity mActivity, final int index,
			final ProductDetailOtherBean competityInfo, View view,
			TopicProductClickListener.TopicClickListener clickListener) {
		ImageView img = null;
		TextView nameText = null;
		TextView priceText = null;
		TextView origText = null;
		ImageView corner = null;
		ImageView car = null;
		TextView num = null;

		// No margin is taken off: a 720px screen gives 240px per slot.
		int viewWidth = NorrariaLifeActivity.screenWidth / 3;
		int imgHeight = DisplayUtil.dip2px(mActivity, 100);
		int imgWeight = DisplayUtil.dip2px(mActivity, 90);
		int padingWidth = 0;
		int padingHeight = DisplayUtil.dip2px(mActivity, 5);
		// At 2x density 100dp is 200px, so a 240px slot gets (240 - 180) / 2 = 30px of side
		// padding; a slot narrower than 100dp instead gets an image as tall as the slot is wide
		// plus 10dp of padding.
		if (viewWidth < imgHeight) {
			imgHeight = viewWidth + 2 * padingHeight;
		} else {
			padingWidth = (viewWidth - imgWeight) / 2;
		}

		LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		viewParams.width = viewWidth;
		view.setLayoutParams(viewParams);
		switch (index) {
		case 0:
			nameText = (TextView) view.findViewById(R.id.item_topic_0_name);
			priceText = (TextView) view.findViewById(R.id.item_topic_0_price);
			origText = (TextView) view
					.findViewById(R.id.item_topic_0_orig_price);
			corner = (ImageView) view.findViewById(R.id.item_topic_0_corner);
			num = (TextView) view.findViewById(R.id.item_topic_0_num);
			car = (ImageView) view.findViewById(R.id.item_topic_0_car);
			img = (ImageView) view.findViewById(R.id.item_topic_0_icon);
			break;
		case 1:
			nameText = (TextView) view.findViewById(R.id.item_topic_1_name);
			priceText = (TextView) view.findViewById(R.id.item_topic_1_price);
			origText = (TextView) view
					.findViewById(R.id.item_topic_1_orig_price);
			corner = (ImageView) view.findViewById(R.id.item_topic_1_corner);
			num = (TextView) view.findViewById(R.id.item_topic_1_num);
			car = (ImageView) view.findViewById(R.id.item_topic_1_car);
			img = (ImageView) view.findViewById(R.id.item_topic_1_icon);
			break;

		case 2:
			nameText = (TextView) view.findViewById(R.id.item_topic_2_name);
			priceText = (TextView) view.findViewById(R.id.item_topic_2_price);
			origText = (TextView) view
					.findViewById(R.id.item_topic_2_orig_price);
			corner = (ImageView) view.findViewById(R.id.item_topic_2_corner);
			num = (TextView) view.findViewById(R.id.item_topic_2_num);
			car = (ImageView) view.findViewById(R.id.item_topic_2_car);
			img = (ImageView) view.findViewById(R.id.item_topic_2_icon);
			break;
		}

		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		imgParams.width = viewWidth;
		imgParams.height = imgHeight;
		img.setPadding(padingWidth, padingHeight, padingWidth, padingHeight);
		img.setLayoutParams(imgParams);

		nameText.setText(competityInfo.getName());
		// The price string is parsed once for display and again for the comparison with the
		// original price.
		priceText.setText("\uffe5" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
		double price = StringUtil.str2Double(competityInfo.getPrice());
		double orig = StringUtil.str2Double(competityInfo.getOriginal_price());
		// The original price is shown only when it is above the current price; otherwise the field
		// is cleared.
		if (price >= orig) {
			origText.setText("");
		} else {
			origText.setText("\uffe5" + MathUtil.dot2(orig));
		}
		BitmapUtil.setImageBitmap(corner, competityInfo.getCorner_img(), -1);

		// The product id is registered with NumCornerManager before its count is read.
		NumCornerManager.getInstance().addNumText(competityInfo.getProduct_id(),
				null, null);

		int numInt = NumCornerManager.getInstance().getNum(
				competityInfo.getProduct_id());
		// The count is stored in the product so the listener built below passes the current number
		// along.
		competityInfo.setNum(numInt);
		num.setText("" + numInt);
		if (numInt == 0) {
			num.setVisibility(View.GONE);
		} else {
			num.setVisibility(View.VISIBLE);
		}

		TopicProductClickListener productClickListener = new TopicProductClickListener(
				index, clickListener, img, competityInfo, num);
		// A sold_out value of "1" selects the other cart icon; taps are routed the same way in
		// both cases.
		if (StringUtil.equals("1", competityInfo.getSold_out())) {
			car.setImageResource(R.drawable.index_product_car_not);
		} else {
			car.setImageResource(R.drawable.index_product_car);
		}
		car.setOnClickListener(productClickListener);
		
		view.setOnClickListener(productClickListener);

		// The main image is loaded on every bind, with the drawable resource passed as the
		// default.
		BitmapUtil.setImageBitmap(img, competityInfo.getImage(),
				R.drawable.img_default_388);
		 
		final int[] location = new int[2];
		img.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
	}
}
