/*
 * Shows evaluation filter types as tabs, with at most one marked selected through edType. A
 * selected item gets the highlight color and a visible underline. selectOrderType moves the
 * selection and re-binds the list.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.ColorConstant;
import com.norraria.lelailife.entity.EvaluateDetailsType;

import java.util.List;

public class GvEvaluateDetailsAdapter extends NorrariaBaseAdapter<EvaluateDetailsType>{

	public GvEvaluateDetailsAdapter(Context context, List<EvaluateDetailsType> datas) {
		super(context, datas);
		// The first item is preselected only when there are at least two items. With one item
		// nothing is preselected and edType stays null.
		if(datas!=null&&datas.size()>1){
			edType = datas.get(0);
			edType.setSelected(true);
		}
	}

	/**
	 * This initializer runs right after super() and before the constructor body, so the
	 * preselection made in the constructor is kept.
	 */
	private EvaluateDetailsType edType = null;
	
	@Override
	public int getLayoutId() {
		return R.layout.item_order_type;
	}

	@Override
	public void bindView(ViewHolder holder, int index, EvaluateDetailsType data) {
		TextView textView = (TextView) holder.findViewById(R.id.item_order_type_name);
		View line = (View) holder.findViewById(R.id.item_order_type_line);
		textView.setText(data.getTitle());
		if(data.isSelected()){
			textView.setTextColor(ColorConstant.HighLight);
			line.setVisibility(View.VISIBLE);
		}else{
			textView.setTextColor(ColorConstant.Normal);
			line.setVisibility(View.GONE);
		}
	}
	
	public void selectOrderType(EvaluateDetailsType data){
		// A null or already-selected item changes nothing. Otherwise the previous selection is
		// cleared before the new one is flagged.
		if (data != null && !data.isSelected()) {
			if (edType != null) {
				edType.setSelected(false);
			}
			edType = data;
			edType.setSelected(true);
			notifyDataSetChanged();
		}
	}
}
