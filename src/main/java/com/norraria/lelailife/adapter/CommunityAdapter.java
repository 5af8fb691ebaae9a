/*
 * Binds nearby community PoiItems: the title, a formatted distance and the snippet as the address
 * line.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norraria.lelailife.R;

import java.text.DecimalFormat;
import java.util.List;

public class CommunityAdapter extends NorrariaBaseAdapter<PoiItem> {
	
	public CommunityAdapter(Context context, List<PoiItem> datas) {
		super(context, datas);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_community_list;
	}

	@Override
	public void bindView(ViewHolder holder, int index, PoiItem data) {
		TextView name = (TextView) holder.findViewById(R.id.commutity_name);
		TextView distance = (TextView) holder.findViewById(R.id.commutity_distance);
		TextView address = (TextView) holder.findViewById(R.id.commutity_address);
		name.setText(data.getTitle());
		int dis = data.getDistance();
		// A distance of -1 hides the field. Other values are shown in metres below 1000 and in
		// kilometres from 1000 up.
		if (dis==-1) {
			distance.setVisibility(View.GONE);
		}else {
			distance.setVisibility(View.VISIBLE);
			if (dis < 1000) {
				String disStr = String.valueOf(String.valueOf(dis));
				distance.setText(disStr + " m");
			} else {
				// For example, 1500 becomes 1.5f and is formatted by df as "1.50 km", while 999
				// stays "999 m".
				float kmDis = dis / 1000f;
				String disStr = String.valueOf(String.valueOf(df
						.format(kmDis)));
				distance.setText(disStr + " km");	
			}
		}
		
		address.setText(data.getSnippet());
	}

	/**
	 * "#.00" always prints two decimal places; values here are at least 1, so no leading digit is
	 * lost.
	 */
	private DecimalFormat df = new DecimalFormat("#.00");

	
	
}
