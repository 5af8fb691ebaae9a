/*
 * Defines the order status tabs: five string keys for the statuses plus a list factory that builds
 * one display entry per status. Each entry holds a title, an icon resource, a count, a selection
 * flag and a NorrariaFragment, which callers fill in after building the list.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

/**
 * 订单状态
 *
 */
public class OrderState {
	/**
	 * The state strings are the keys stored in each entry's state field, so comparing getState
	 * against these constants identifies a tab.
	 */
	public static final String All = "all";
	public static final String Pending = "pending";
	public static final String Delivery = "delivery";
	public static final String Shipping = "shipping";
	public static final String Trade = "trade";
	
	private String state;
	private String title;
	private int stateIconResId;
	/**
	 * A display count; nothing here updates it after getOrderStates assigns it.
	 */
	private int orderNum;

	private boolean selected;
	private NorrariaFragment norrariaFragment;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public int getStateIconResId()
	{
		return stateIconResId;
	}
	public void setStateIconResId(int stateIconResId)
	{
		this.stateIconResId = stateIconResId;
	}
	public int getOrderNum()
	{
		return orderNum;
	}
	public void setOrderNum(int orderNum)
	{
		this.orderNum = orderNum;
	}
	
	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public NorrariaFragment getNorrariaFragment()
	{
		return norrariaFragment;
	}

	public void setNorrariaFragment(NorrariaFragment norrariaFragment)
	{
		this.norrariaFragment = norrariaFragment;
	}
	
	/**
	 * Returns a new five-entry list in this order: all, pending payment, awaiting shipment,
	 * awaiting receipt, completed. Only the "all" entry gets an icon resource; the other four
	 * leave stateIconResId at 0. The counts 99, 2, 6, 4 and 33 are fixed numbers written here, not
	 * values computed from any orders. Every entry starts unselected, with no fragment attached.
	 */
	public static ArrayList<OrderState> getOrderStates(){
		ArrayList<OrderState> orderStates = new ArrayList<OrderState>();
		OrderState orderState = new OrderState();
		orderState.setTitle("全部");
		orderState.setOrderNum(99);
		orderState.setState(All);
		orderState.setStateIconResId(R.drawable.icon_order_complete);
		orderStates.add(orderState);
		orderState = new OrderState();
		orderState.setTitle("待付款");
		orderState.setOrderNum(2);
		orderState.setState(Pending);
		orderStates.add(orderState);
		orderState = new OrderState();
		orderState.setTitle("待发货");
		orderState.setOrderNum(6);
		orderState.setState(Delivery);
		orderStates.add(orderState);
		orderState = new OrderState();
		orderState.setTitle("待收货");
		orderState.setOrderNum(4);
		orderState.setState(Shipping);
		orderStates.add(orderState);
		orderState = new OrderState();
		orderState.setTitle("交易成功");
		orderState.setOrderNum(33);
		orderState.setState(Trade);
		orderStates.add(orderState);
		
		return orderStates;
	}
}
