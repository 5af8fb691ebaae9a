/*
 * Adapter that renders each FeedbackType as one item_spinner_list row, passing the context and
 * list straight to NorrariaBaseAdapter.
 */
package com.norraria.lelailife.ui.activity.user;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.FeedbackType;

import java.util.List;

/**
 * 意见类别的Adapter
 */
public class ListAdapter4FeedbackType extends NorrariaBaseAdapter<FeedbackType> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param datas
	 */
	public ListAdapter4FeedbackType(Context context, List<FeedbackType> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_spinner_list;
	}

	@Override
	public void bindView(ViewHolder holder, int position, FeedbackType data) {
		// Only the title is bound; no other FeedbackType field appears in the row.
		TextView text4CategoryName = (TextView) holder
				.findViewById(R.id.item_spinner_text);
		text4CategoryName.setText(data.getTitle());
	}

}
