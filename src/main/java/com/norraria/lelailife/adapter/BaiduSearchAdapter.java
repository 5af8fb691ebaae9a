/*
 * Binds map search results (PoiItem) to rows, showing the title and the city plus district names.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norraria.lelailife.R;

import java.util.List;

public class BaiduSearchAdapter extends NorrariaBaseAdapter<PoiItem> {

	public BaiduSearchAdapter(Context context, List<PoiItem> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.activity_baidu_search_item;
	}

	@Override
	public void bindView(ViewHolder holder, int index, PoiItem data) {
		TextView name = (TextView) holder.findViewById(R.id.baidu_search_key);
		TextView address = (TextView) holder.findViewById(R.id.baidu_search_district);
		// A null title writes an empty string, so a recycled row does not keep the previous title.
		if (data.getTitle() != null) {
			
			name.setText(data.getTitle());
		} else {
			name.setText("");
		}
		// Both parts must be present. City "A" and district "B" show as "AB", with no separator.
		if (data.getCityName()!=null&&data.getAdName()!=null) {
			address.setText(data.getCityName()+data.getAdName());
		} else {
			address.setText("");
		}
	}

}
