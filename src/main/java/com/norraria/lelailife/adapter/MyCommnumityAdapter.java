/*
 * Lists community names from CommnumityItemBean rows and shows the marker image only on the first
 * row.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CommnumityItemBean;

import java.util.List;

public class MyCommnumityAdapter extends NorrariaBaseAdapter<CommnumityItemBean> {

	public MyCommnumityAdapter(Context context, List<CommnumityItemBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_my_commnumity;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			CommnumityItemBean item) {
		TextView name = (TextView) viewHolder.findViewById(R.id.commnumity_name);
		ImageView img = (ImageView) viewHolder.findViewById(R.id.commnumity_img);
		name.setText(item.getName());
		// INVISIBLE rather than GONE keeps the image's space, so names stay aligned. Setting it in
		// both branches matters because rows are reused.
		if(position == 0){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
}
