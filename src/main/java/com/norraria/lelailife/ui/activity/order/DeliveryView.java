/*
 * Builds one inflated row per delivery method inside the given LinearLayout, marks the row whose
 * method equals the passed-in method as selected, and reports taps to a DeliveryOnClick callback.
 * Three lists hold each row's state icon, detail view and sub line at the row's index, so
 * selectDeliveryMethod can move the selection later without rebuilding the rows. A tap on a row's
 * state area first asks stateOnClick and reselects only when it returns true.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class DeliveryView {
	private ArrayList<DeliveryMethod> deliveryMethods;
	/**
	 * Method code of the current selection, compared with each item's getMethod() and overwritten
	 * by selectDeliveryMethod.
	 */
	private String deliveryMethod;
	private LinearLayout linearLayout;
	private Activity activity;
	private DeliveryOnClick deliveryOnClick;
	/**
	 * An empty value or "0" counts as no address when a LELAIDELIVERY row is selected.
	 */
	private String addressId;

	public final static String LELAIDELIVERY = "LELAIDELIVERY";
	public final static String SELFPICKUP = "SELFPICKUP";
	/**
	 * Each list is filled in row order by addView, so index i in every list belongs to
	 * deliveryMethods.get(i).
	 */
	private ArrayList<ImageView> deliveryMethodStates;
	private ArrayList<View> deliveryMethodViews;
	private ArrayList<View> deliveryMethodSubLines;
	private LayoutInflater layoutInflater;

	/**
	 * Every callback gets the row index; only the return value of stateOnClick is used, as
	 * permission to change the selection.
	 */
	public interface DeliveryOnClick {
		public boolean deliveryOnClick(int count);

		public boolean stateOnClick(int count);

		public boolean setAddress(String address);
	}

	public DeliveryView(Activity activity, LinearLayout linearLayout,
			ArrayList<DeliveryMethod> deliveryMethods, String deliveryMethod,
			DeliveryOnClick deliveryOnClick, String addressId) {
		this.deliveryMethods = deliveryMethods;
		this.deliveryMethod = deliveryMethod;
		this.linearLayout = linearLayout;
		this.activity = activity;
		this.deliveryOnClick = deliveryOnClick;
		this.addressId = addressId;
		this.layoutInflater = this.activity.getLayoutInflater();
		if (deliveryMethods == null || activity == null || linearLayout == null)
			return;
		// Clears any earlier rows so a rebuild into the same layout does not stack them.
		linearLayout.removeAllViews();
		if (deliveryMethod == null && !deliveryMethods.isEmpty()) {
			DeliveryMethod methodItem = deliveryMethods.get(0);
			methodItem.getMethod();
		}
		int count = deliveryMethods.size();
		// The lists are created before the loop because addView appends to them.
		deliveryMethodStates = new ArrayList<ImageView>();
		deliveryMethodViews = new ArrayList<View>();
		deliveryMethodSubLines = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			addView(count, i);
		}

	}

	/**
	 * 添加布局
	 */
	private void addView(int count, final int i) {
		final DeliveryMethod methodItem = this.deliveryMethods.get(i);
		View view = layoutInflater.inflate(R.layout.item_delivery_method, null);
		linearLayout.addView(view);
		View stateView = view
				.findViewById(R.id.item_delivery_method_state_view);
		TextView stateViewTextView = (TextView) view
				.findViewById(R.id.item_delivery_method_state_title);
		ImageView stateImageView = (ImageView) view
				.findViewById(R.id.item_delivery_method_state);
		View deliveryMethod = view
				.findViewById(R.id.item_delivery_method_view);
		View deliveryNolayout = view
				.findViewById(R.id.item_delivery_no_layout);
		View subLine = view.findViewById(R.id.item_delivery_method_sub_line);
		deliveryMethodStates.add(stateImageView);
		deliveryMethodViews.add(deliveryMethod);
		deliveryMethodSubLines.add(subLine);
		View clickView = view.findViewById(R.id.item_delivery_method_click_state);

		// Only LELAIDELIVERY rows forward taps on their detail or no-address area to
		// deliveryOnClick and show the click view.
		if (LELAIDELIVERY.equals(methodItem.getMethod())) {
			if (methodItem.getTitle() == null)
				methodItem.setTitle("示例配送");
			deliveryNolayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deliveryOnClick != null) {
						deliveryOnClick.deliveryOnClick(i);
					}
				}
			});
			deliveryMethod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deliveryOnClick != null) {
						deliveryOnClick.deliveryOnClick(i);
					}
				}
			});
			clickView.setVisibility(View.VISIBLE);
		} else {
			// The fallback title carries the index, e.g. row 1 becomes "自提点1".
			if (methodItem.getTitle() == null)
				methodItem.setTitle("自提点" + i);
			clickView.setVisibility(View.GONE);
		}
		stateViewTextView.setText(methodItem.getTitle());
		// no method selected yet when none was passed in
		if (this.deliveryMethod != null
				&& this.deliveryMethod.equals(methodItem.getMethod())) {
			// The callback gets the title, two spaces and the address, e.g. title A and address B
			// give "A  B".
			stateImageView.setImageResource(R.drawable.car_selected);
			deliveryMethod.setVisibility(View.VISIBLE);
			subLine.setVisibility(View.VISIBLE);
			if (deliveryOnClick != null)
				this.deliveryOnClick.setAddress(methodItem.getTitle() + "  "
						+ methodItem.getAddress());
			// An empty address hides the detail view that was just shown and shows the no-address
			// layout in its place.
			if (StringUtil.isEmptyString(methodItem.getAddress())) {
				deliveryNolayout.setVisibility(View.VISIBLE);
				deliveryMethod.setVisibility(View.GONE);
			} else {
				deliveryNolayout.setVisibility(View.GONE);
				deliveryMethod.setVisibility(View.VISIBLE);
			}
		} else {
			stateImageView.setImageResource(R.drawable.car_not_selected);
			deliveryMethod.setVisibility(View.GONE);
			subLine.setVisibility(View.GONE);
		}
		TextView deliveryMethodSub = (TextView) view
				.findViewById(R.id.item_delivery_method_sub);
		TextView deliveryMethodAddress = (TextView) view
				.findViewById(R.id.item_delivery_method_address);
		TextView deliveryMethodName = (TextView) view
				.findViewById(R.id.item_delivery_method_name);
		TextView deliveryMethodPhone = (TextView) view
				.findViewById(R.id.item_delivery_method_phone);

		deliveryMethodSub.setText(methodItem.getSub());
		deliveryMethodAddress.setText(methodItem.getAddress());
		deliveryMethodName.setText(methodItem.getName());
		deliveryMethodPhone.setText(methodItem.getPhone());

		View lineView = view.findViewById(R.id.item_delivery_method_line);
		// Only the last row hides its divider, e.g. with 3 methods, row 2.
		if (i == count - 1) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
		stateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deliveryOnClick != null) {
					// The row is reselected only when the callback agrees.
					boolean isCan = deliveryOnClick.stateOnClick(i);
					if (isCan) {
						selectDeliveryMethod(i);
					}
				}
			}
		});
	}

	/**
	 * Marks row count as selected and every other row as unselected, e.g. count -1 matches no row
	 * and clears every selection. Only the state icon, detail view and sub line are changed; the
	 * no-address layout is left as it is.
	 */
	public void selectDeliveryMethod(int count) {
		int method_count = deliveryMethods.size();
		for (int i = 0; i < method_count; i++) {
			DeliveryMethod methodItem = this.deliveryMethods.get(i);
			if (count == i) {
				deliveryMethod = methodItem.getMethod();
				this.deliveryMethodStates.get(i).setImageResource(
						R.drawable.car_selected);
				// A selected LELAIDELIVERY row keeps its details hidden while addressId is empty
				// or "0"; any other selected row shows them.
				if (LELAIDELIVERY.equals(methodItem.getMethod())
						&& (StringUtil.isEmptyString(addressId) || addressId
								.equals("0"))) {
					this.deliveryMethodSubLines.get(i).setVisibility(
							View.GONE);
					this.deliveryMethodViews.get(i).setVisibility(View.GONE);
				} else {
					this.deliveryMethodSubLines.get(i).setVisibility(
							View.VISIBLE);
					this.deliveryMethodViews.get(i).setVisibility(View.VISIBLE);
				}
			} else {
				// Unselected rows show the unselected icon and hide both detail view and sub line.
				this.deliveryMethodStates.get(i).setImageResource(
						R.drawable.car_not_selected);
				this.deliveryMethodViews.get(i).setVisibility(View.GONE);
				this.deliveryMethodSubLines.get(i).setVisibility(View.GONE);
			}
		}
	}
}
