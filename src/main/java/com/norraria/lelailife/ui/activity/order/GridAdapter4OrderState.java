/*
 * Renders a grid of order-state tabs, each with an icon, a title and an underline, and tracks
 * which single state is highlighted. The constructor remembers the first entry as the current
 * state but leaves it unselected. selectOrderState moves the selected flag from the remembered
 * entry to the new one, or clears it when given null, and then refreshes the grid. bindView
 * repaints colours and underlines from each entry's own flag.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.constant.ColorConstant;
import com.norraria.lelailife.entity.OrderState;

import java.util.ArrayList;

public class GridAdapter4OrderState extends NorrariaBaseAdapter<OrderState>{
	
	/**
	 * The entry whose selected flag was last set. Its flag is cleared before another entry is
	 * marked, so at most one entry stays selected through this adapter.
	 */
	private OrderState mOrderState;
	private boolean showNum = true;
	
	public GridAdapter4OrderState(Context context, ArrayList<OrderState> orderStates) {
		super(context,orderStates);
		// A remembered entry is set only for lists with two or more entries. With a single entry,
		// mOrderState stays null until selectOrderState is called.
		if(orderStates != null && orderStates.size() > 1){
			mOrderState = orderStates.get(0);
			mOrderState.setSelected(false);
		}
		
		showNum = true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_state;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			OrderState orderState) {
		TextView textView4Name = (TextView)viewHolder.findViewById(R.id.item_order_state_name);
		TextView textView4OrderNUm = (TextView)viewHolder.findViewById(R.id.item_order_state_ordernum);
		View line = viewHolder.findViewById(R.id.item_order_state_line);
		ImageView image4Icon = (ImageView)viewHolder.findViewById(R.id.item_order_state_icon);//图标
		image4Icon.setImageResource(orderState.getStateIconResId());
		textView4Name.setText(orderState.getTitle());
		textView4OrderNUm.setVisibility(View.GONE);
		orderState.getOrderNum();
		textView4OrderNUm.setVisibility(View.GONE);
		
		// Highlight colour and underline come only from the entry's selected flag, so a change in
		// selection shows only after notifyDataSetChanged.
		if(orderState.isSelected()){
			textView4Name.setTextColor(ColorConstant.HighLight);
			line.setVisibility(View.VISIBLE);
		}else{
			textView4Name.setTextColor(ColorConstant.Normal);
			line.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择订单状态
	 * @param orderState
	 */
	public void selectOrderState(OrderState orderState) {
		// Null clears the current highlight but keeps mOrderState pointing at the old entry, so a
		// later call still unselects it first.
		if(orderState == null){
			if(mOrderState != null){
				mOrderState.setSelected(false);
			}
			notifyDataSetChanged();
		}else{
			if(mOrderState != null){
				mOrderState.setSelected(false);
			}
			mOrderState = orderState;
			mOrderState.setSelected(true);
			notifyDataSetChanged();
		}
	}

	public void setShowNum(boolean showNum){
		this.showNum = showNum;
	}
	
}
