/*
 * Shows each CityBean's name in a hot-city grid cell with the character "市" removed.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CityBean;

import java.util.List;

public class CityGridViewAdapter extends NorrariaBaseAdapter<CityBean> {

	public CityGridViewAdapter(Context context, List<CityBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_city_hot;
	}

	@Override
	public void bindView(ViewHolder holder, int index, CityBean data) {
		TextView cityTV = (TextView) holder.findViewById(R.id.item_city_tv);
		// replace removes every "市" in the name, not only a trailing one, and getCity_name must be
		// non-null.
		cityTV.setText(data.getCity_name().replace("市", ""));
	}

}
