/*
 * Routes taps on a product slot. A tap on one of the listed cart icon ids goes to carClick
 * together with the image and badge views; a tap on any other view goes to productClick. It keeps
 * the slot index and the product given at bind time, so one instance serves both the cart icon and
 * the slot.
 */
package com.norraria.lelailife.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ProductDetailOtherBean;

public class TopicProductClickListener implements View.OnClickListener {

	private int position;
	private TopicClickListener clickListener;
	private ImageView imageView;
	ProductDetailOtherBean product;
	private TextView numText;

	public TopicProductClickListener(int position,
			TopicClickListener clickListener, ImageView imageView,
			ProductDetailOtherBean product, TextView numText) {
		this.position = position;
		this.clickListener = clickListener;
		this.imageView = imageView;
		this.product = product;
		this.numText = numText;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, the tap is ignored.
		if (clickListener != null) {
			// Dispatch goes by the tapped view's id, so a new cart icon id has to be listed here
			// or its taps count as product taps.
			switch (v.getId()) {
			case R.id.item_topic_0_car:
			case R.id.item_topic_1_car:
			case R.id.item_topic_2_car:
			case R.id.item_topic_2_0_car:
			case R.id.item_topic_2_1_car:
			case R.id.topic_new_item_0_car:
			case R.id.topic_new_item_1_car:
				clickListener.carClick(imageView, position, product, numText);
				break;
			default:
				clickListener.productClick(position, product);
				break;
			}
		}
	}

	public interface TopicClickListener {
		public void carClick(ImageView imageView, int position,
				ProductDetailOtherBean product, TextView numText);

		public void productClick(int position, ProductDetailOtherBean product);
	}

}
