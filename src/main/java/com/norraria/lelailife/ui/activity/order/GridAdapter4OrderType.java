/*
 * Shows order-type tabs as titles with an underline and highlights the one whose selected flag is
 * set. The constructor marks the first type selected when the list holds two or more types.
 * selectOrderType hands the flag from the previous type to the new one and then refreshes the
 * grid.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.constant.ColorConstant;
import com.norraria.lelailife.entity.OrderType;

import java.util.ArrayList;

public class GridAdapter4OrderType extends NorrariaBaseAdapter<OrderType>{

	private OrderType mOrderType;
	
	public GridAdapter4OrderType(Context context, ArrayList<OrderType> datas) {
		super(context,datas);
		if(datas != null && datas.size() > 1){
			mOrderType = datas.get(0);
			mOrderType.setSelected(true);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_type;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, OrderType orderType) {
		TextView textView4Name = (TextView)viewHolder.findViewById(R.id.item_order_type_name);
		View line = viewHolder.findViewById(R.id.item_order_type_line);
		textView4Name.setText(orderType.getTitle());
		// Colour and underline follow each item's own flag, so any other item left flagged would
		// also show as highlighted.
		if(orderType.isSelected()){
			textView4Name.setTextColor(ColorConstant.HighLight);
			line.setVisibility(View.VISIBLE);
		}else{
			textView4Name.setTextColor(ColorConstant.Normal);
			line.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择订单类型
	 * @param orderType
	 */
	public void selectOrderType(OrderType orderType) {
		if(mOrderType != null){
			mOrderType.setSelected(false);
		}
		
		// orderType must not be null, because setSelected is called on it directly.
		mOrderType = orderType;
		mOrderType.setSelected(true);
		notifyDataSetChanged();
	}
	
}
