/*
 * List adapter that draws each saved AddressInfo as a row of item_select_address, every row with
 * the same plain colours and no selection mark. bindView joins the location parts into one line of
 * text and fills the contact fields.
 */
package com.norraria.lelailife.ui.activity.address;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

/**
 *    *负责地址列表绑定类   *
 */
public class ListAdapter4SelectAddress extends NorrariaBaseAdapter<AddressInfo> {

	public ListAdapter4SelectAddress(Context context, List<AddressInfo> list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_select_address;
	}

	@Override
	public void bindView(ViewHolder vh, int position,
			AddressInfo item) {
		View bgView = vh.findViewById(R.id.item_select_address_view);
		TextView text4CityCounty = (TextView) vh.findViewById(R.id.item_select_address_city_county);
		TextView text4DetailAddress = (TextView) vh.findViewById(R.id.item_select_address_detail_address);
		TextView text4PersonName = (TextView) vh.findViewById(R.id.item_select_address_person_name);
		TextView text4PhoneNum = (TextView) vh.findViewById(R.id.item_select_address_phonenum);
		TextView defalut = (TextView) vh.findViewById(R.id.item_select_address_defalut);
		if(item.getDefaultAddress() == 1){
			defalut.setVisibility(View.GONE);
		}else {
			defalut.setVisibility(View.GONE);
		}
		bgView.setBackgroundResource(R.drawable.select_location_bg);
		text4CityCounty.setTextColor(Color.rgb(51, 51, 51));
		text4DetailAddress.setTextColor(Color.rgb(51, 51, 51));
		text4PersonName.setTextColor(Color.rgb(102, 102, 102));
		text4PhoneNum.setTextColor(Color.rgb(102, 102, 102));
		// Joins province, city and region, skipping empty parts; with street and house number
		// added, "P","C","R","S","D" gives "PCRSD" on the detail line.
		String cityCountry ="";
		String provice = item.getProvince();
		if(!StringUtil.isEmptyString(provice)){
			cityCountry = provice;
		}
		String city = item.getCity();
		if (!StringUtil.isEmptyString(city)) {
			cityCountry += city;
		}
		String county = item.getRegion();
		if (!StringUtil.isEmptyString(county)) {
			cityCountry += county;
		}

		String detailAdress ="";
		String street = item.getStreet();
		if (!StringUtil.isEmptyString(street)) {
			detailAdress =street;
		}
		String detailAddress = item.getDetailAddress();
		if (!StringUtil.isEmptyString(detailAddress)) {
			detailAdress +=detailAddress;
		}
		text4CityCounty.setText(cityCountry);
		// The separate location view is hidden, so the location parts appear only at the start of
		// the detail line.
		text4CityCounty.setVisibility(View.GONE);
		text4DetailAddress.setText(cityCountry+detailAdress);
		text4PersonName.setText(item.getPersonName());
		text4PhoneNum.setText(item.getPhoneNum());
	}

}
