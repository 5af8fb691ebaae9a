package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;

import java.util.List;

/**
 * One line per string: the search history, or a plain list of names.
 */
public class HistoryAdapter extends NorrariaBaseAdapter<String> {

	public HistoryAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_spinner_list;
	}

	@Override
	public void bindView(ViewHolder holder, int position, String item) {
		TextView text = holder.findViewById(R.id.item_spinner_text);
		text.setText(item);
	}
}
