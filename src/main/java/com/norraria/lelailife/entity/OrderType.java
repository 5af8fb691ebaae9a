/*
 * Order category entity with a selection flag. Its factory returns a new two-item list on each
 * call: physical-goods orders first, then service orders, both unselected.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

public class OrderType extends NorrariaInfo {
	
	private boolean selected;//是否被选择

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public static ArrayList<OrderType> getOrderTtpes(){
		
		ArrayList<OrderType> orderTypes=new ArrayList<OrderType>();
		OrderType orderType = new OrderType(); //实物订单
		orderType.setTitle("实物订单");
		orderTypes.add(orderType);
		
		OrderType orderType1 = new OrderType(); //服务订单
		orderType1.setTitle("服务订单");
		orderTypes.add(orderType1);
		
		return orderTypes;
	}
}
