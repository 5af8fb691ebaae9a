/*
 * Builds the delivery-method picker inside a given LinearLayout: one tappable item per delivery
 * method, plus a shared panel that shows either an address block or a no-address block. The
 * constructor clears the container, picks the starting method and calls addView, which inflates
 * everything and preselects the matching item. A tap runs itemOnClick, which restyles every item
 * and hands the chosen method to refreshView. refreshView fills the panel and, after the first
 * draw, reports a change through AddressChangeListener. Taps on either address block call
 * updateOrderAddress instead.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

/**
 * 自提或乐来送view
 */
public class OrderAddressView {

	private View address;// 有地址布局
	private ImageView skipImg;
	private TextView sendTv, addresTv, name, phone;
	private View noAddress;// 无地址布局
	/**
	 * pickupTv and pickLayout are scratch references, reassigned for each item in addView and
	 * itemOnClick. They only point at the last item handled.
	 */
	private TextView pickupTv;// 自提
	private RelativeLayout pickLayout;
	private Activity activity;
	private String method;
	private LinearLayout linearLayout;
	private ArrayList<DeliveryMethod> deliveryMethods;
	/**
	 * Holds the item views in the same order as deliveryMethods. itemOnClick relies on index j
	 * meaning the same method in both lists.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();
	private AddressChangeListener listener;
	private String addressId;
	private Drawable drawable;
	public static final String LELAIDELIVERY = "LELAIDELIVERY";
	public static final String SELFPICKUP = "SELFPICKUP";
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.updateOrderAddress();
		}
	};
	private LayoutInflater layoutInflater;

	public OrderAddressView(Activity activity, LinearLayout linearLayout, ArrayList<DeliveryMethod> deliveryMethods,
			String method, AddressChangeListener listener, String addressId) {
		this.deliveryMethods = deliveryMethods;
		this.method = method;
		this.linearLayout = linearLayout;
		this.activity = activity;
		this.listener = listener;
		this.addressId = addressId;
		layoutInflater = this.activity.getLayoutInflater();
		if (deliveryMethods != null && activity != null && linearLayout != null) {
			linearLayout.removeAllViews();
			// With no method given, the first entry becomes the default, so a null method needs a
			// non-empty list.
			if (method == null) {
				DeliveryMethod currMethod = deliveryMethods.get(0);
				this.method = currMethod.getMethod();
			}
			addView();
		}
	}

	private void addView() {
		// Bounds must be set because setCompoundDrawables draws a drawable within its bounds.
		// Without them the icon would not show.
		drawable = activity.getResources().getDrawable(R.drawable.order_submit_address_seleted);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		View view = layoutInflater.inflate(R.layout.activity_submit_order_addres, null);
		linearLayout.addView(view);
		noAddress = view.findViewById(R.id.order_address_no_layout);
		address = view.findViewById(R.id.order_address_layout);
		sendTv = (TextView) view.findViewById(R.id.order_submit_address_send_tv);
		addresTv = (TextView) view.findViewById(R.id.order_submit_detail_address);
		name = (TextView) view.findViewById(R.id.order_address_name);
		phone = (TextView) view.findViewById(R.id.order_address_phone);
		skipImg = (ImageView) view.findViewById(R.id.order_address_skip);

		itemViews.clear();
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.submit_order_address_layout);
		for (int i = 0; i < deliveryMethods.size(); i++) {
			View item = layoutInflater.inflate(R.layout.item_submit_order_address, null);
			pickupTv = (TextView) item.findViewById(R.id.submit_order_address_norraria_tv);
			pickLayout = (RelativeLayout) item.findViewById(R.id.submit_order_address_norraria_layout);
			final DeliveryMethod currMethod = deliveryMethods.get(i);
			pickupTv.setText(currMethod.getTitle());
			itemViews.add(item);
			// Each new item starts unselected. The preselect call below restyles only items
			// already in itemViews, so later items keep this default.
			pickLayout.setBackgroundResource(R.drawable.bg_order_submit_address_nomal);
			pickupTv.setTextColor(activity.getResources().getColor(R.color.app_hint_text));
			// isFirst=true draws the starting selection without calling changeOrderAddress. If
			// method matches no entry, nothing is preselected and the panel keeps the visibility
			// set in its layout.
			if (method.equals(currMethod.getMethod())) {
				itemOnClick(currMethod, true);
			}
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(method + "....onClick..." + currMethod.getMethod());
					itemOnClick(currMethod, false);
				}

			});
			layout.addView(item);
		}
		noAddress.setOnClickListener(mOnClickListener);
		address.setOnClickListener(mOnClickListener);
	}

	/**
	 * Returns the last entry whose method equals the argument, or null when none matches.
	 */
	private DeliveryMethod getDeliveryMethod(String method) {
		DeliveryMethod deliveryMethod = null;
		for (int i = 0; i < deliveryMethods.size(); i++) {
			DeliveryMethod delMethod = deliveryMethods.get(i);
			if (delMethod.getMethod().equals(method)) {
				deliveryMethod = deliveryMethods.get(i);
			}
		}
		return deliveryMethod;

	}

	private void itemOnClick(DeliveryMethod currMethod, boolean isFirst) {
		if (noAddress.getVisibility() == View.VISIBLE) {
			noAddress.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
		}
		for (int j = 0; j < itemViews.size(); j++) {
			pickupTv = (TextView) itemViews.get(j).findViewById(R.id.submit_order_address_norraria_tv);
			pickLayout = (RelativeLayout) itemViews.get(j).findViewById(R.id.submit_order_address_norraria_layout);
			// Items are matched by method string. If two entries share a method, both are drawn
			// selected and refreshView runs for each.
			if (currMethod.getMethod().equals(deliveryMethods.get(j).getMethod())) {
				pickLayout.setBackgroundResource(R.drawable.bg_order_submit_address_selected);
				pickupTv.setCompoundDrawables(drawable, null, null, null);
				pickupTv.setTextColor(activity.getResources().getColor(R.color.white));
				refreshView(deliveryMethods.get(j), isFirst);
			} else {
				pickLayout.setBackgroundResource(R.drawable.bg_order_submit_address_nomal);
				pickupTv.setCompoundDrawables(null, null, null, null);
				pickupTv.setTextColor(activity.getResources().getColor(R.color.app_hint_text));
			}
		}
	}

	private void refreshView(DeliveryMethod deliveryMethod, boolean isFirst) {
		if (deliveryMethod != null) {
			if (SELFPICKUP.equals(deliveryMethod.getMethod())) {
				if (noAddress.getVisibility() == View.VISIBLE) {
					noAddress.setVisibility(View.GONE);
					address.setVisibility(View.VISIBLE);
				}
				// INVISIBLE keeps the arrow's space, unlike GONE, so the row keeps its width for
				// self pickup.
				skipImg.setVisibility(View.INVISIBLE);
			} else {
				skipImg.setVisibility(View.VISIBLE);
				noAddress.setVisibility(View.GONE);
				address.setVisibility(View.VISIBLE);
				// A delivery method with an empty address swaps in the no-address block, whose tap
				// leads to updateOrderAddress.
				if (StringUtil.isEmptyString(deliveryMethod.getAddress())) {
					noAddress.setVisibility(View.VISIBLE);
					address.setVisibility(View.GONE);
				}
			}
			sendTv.setText(deliveryMethod.getSub());
			addresTv.setText(deliveryMethod.getAddress());
			name.setText(deliveryMethod.getName());
			phone.setText(deliveryMethod.getPhone());
			// The stored method changes only in the constructor and setMethod, never on a tap. So
			// every tap on a method other than the stored one notifies again until setMethod is
			// called.
			if (listener != null && !isFirst && !method.equals(deliveryMethod.getMethod()))
				listener.changeOrderAddress(deliveryMethod.getMethod());
		}
	}

	public interface AddressChangeListener {

		public void changeOrderAddress(String method);

		public void updateOrderAddress();
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		// Any value other than LELAIDELIVERY, null included, is stored as SELFPICKUP. The item
		// styling is not redrawn here.
		if (LELAIDELIVERY.equals(method)) {
			this.method = LELAIDELIVERY;
		} else {
			this.method = SELFPICKUP;

		}
	}
}
