/*
 * Holds one order read from JSON, with nested products, buttons, totals, ratings, delivery info
 * and share box. Besides the plain getters, it derives two counts from items: getProductSize
 * counts the entries and getProductNum adds up their quantities. Both give 0 when items is null.
 * Only status and status_label have setters, so a screen can update an order's state locally
 * without reloading the order.
 */
package com.norraria.lelailife.ui.activity.order;

import com.norraria.lelailife.entity.OrderShareBean;

import java.util.ArrayList;

/**
 * 订单 (items of sales.orderCollection and sales.orderDetail, bound by Gson).
 * share_flag and share_icon_flag are "0" when the share dialog and icon are to be shown.
 */
public class Order {

	private String id;
	private String increment_id;
	private String status;
	private String status_label;
	private String store_id;
	private String store_name;
	private String created_at;
	/**
	 * Kept as the string read from JSON, so parse it before doing any arithmetic.
	 */
	private String grand_total;
	private String payment_method;
	/**
	 * Null when the JSON has no payment_methods key; it is separate from the single payment_method
	 * string.
	 */
	private int[] payment_methods;
	private String delivery_method;
	private String address;
	private String phone;
	private String comment;
	/**
	 * Null when absent; both count methods below guard against that.
	 */
	private ArrayList<OrderProduct> items;
	private OrderButtons buttons;
	private OrderTotal totals;
	private OrderRating ratings;
	private DeliveryInfo delivery_info;
	private OrderShareBean share_box;
	private String share_flag;
	private String share_icon_flag;

	/**
	 * Number of different products in the order.
	 */
	public int getProductSize() {
		// Counts lines, not pieces. For example, two lines with qty 3 and 1 give 2 here but 4 from
		// getProductNum.
		return items == null ? 0 : items.size();
	}

	/**
	 * Number of pieces in the order: the sum of the items' qty.
	 */
	public int getProductNum() {
		int num = 0;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// qty is a primitive int, so an item whose JSON lacks qty adds 0.
				num += items.get(i).getQty();
			}
		}
		return num;
	}

	public String getId() {
		return id;
	}

	public String getIncrement_id() {
		return increment_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_label() {
		return status_label;
	}

	public void setStatus_label(String status_label) {
		this.status_label = status_label;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getGrand_total() {
		return grand_total;
	}

	public String getPayment_method() {
		return payment_method;
	}

	public int[] getPayment_methods() {
		return payment_methods;
	}

	public String getDelivery_method() {
		return delivery_method;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getComment() {
		return comment;
	}

	public ArrayList<OrderProduct> getItems() {
		return items;
	}

	public OrderButtons getButtons() {
		return buttons;
	}

	public OrderTotal getTotals() {
		return totals;
	}

	public OrderRating getRatings() {
		return ratings;
	}

	public DeliveryInfo getDelivery_info() {
		return delivery_info;
	}

	public OrderShareBean getShare_box() {
		return share_box;
	}

	public String getShare_flag() {
		return share_flag;
	}

	public String getShare_icon_flag() {
		return share_icon_flag;
	}
}
