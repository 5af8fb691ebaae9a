package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

/**
 * The names of a drop-down filter menu; the name equal to the current choice is highlighted.
 */
public class DropDownChooseAdapter extends NorrariaBaseAdapter<String> {

	private String currentName;

	public DropDownChooseAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	/**
	 * The name shown as chosen; callers refresh the list with notifyDataSetChanged.
	 */
	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_nearby_merchant_choose;
	}

	@Override
	public void bindView(ViewHolder holder, int position, String item) {
		TextView name = holder.findViewById(R.id.tv_choose);
		name.setText(item);
		if (StringUtil.strEqualsStr(item, currentName)) {
			name.setTextColor(context.getResources().getColor(R.color.nearby_merchant_selecte));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.app_text));
		}
	}
}
