/*
 * Shows product parameters as "label: value" rows. The list is collapsed to the first three rows
 * unless the flag is set, in which case every row shows.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ProductParamterBean;

import java.util.List;

public class ProductAdapter extends NorrariaBaseAdapter<ProductParamterBean>{
	
	private int size = 0;
	/**
	 * False means collapsed; bindView reads it on each bind, so a change by setFlag shows only
	 * when rows are next bound.
	 */
	private boolean flag;
	
	public ProductAdapter(Context context,List<ProductParamterBean> datas) {
		super(context, datas);
		size = datas.size();
	}

	@Override
	public int getLayoutId() {
		return R.layout.table_item;
	}
	
	

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			ProductParamterBean item) {
		
		LinearLayout layout = (LinearLayout)viewHolder.findViewById(R.id.list_layout);
		TextView title = (TextView)viewHolder.findViewById(R.id.label);
		TextView value = (TextView)viewHolder.findViewById(R.id.value);
		
		title.setText(item.getLabel() + ":");
		value.setText(item.getValue());
		
		// 未展开时只显示前三项
		if(!flag){
			// Positions 0, 1 and 2 stay visible; from position 3 on, the container, label and
			// value are all GONE, so those rows take no height but stay in the list.
			if(position <= 2){
				layout.setVisibility(View.VISIBLE);
				value.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
		}else{
			layout.setVisibility(View.VISIBLE);
			value.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		}
		
	}

}
