/*
 * List adapter for saved addresses in which the row whose id matches the shared selected
 * community's addressId is drawn as selected. Each row's background sends taps to
 * SelectLocationActivity.selectAddress with that row's AddressInfo. The text is built the same way
 * as in the plain address list adapter.
 */
package com.norraria.lelailife.ui.activity.address;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

/**
 *    *负责地址列表绑定类，可点击选择地址   *
 */
public class ListAdapter4SelectLocation extends NorrariaBaseAdapter<AddressInfo> {

	public ListAdapter4SelectLocation(Context context, List<AddressInfo> list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_select_location;
	}

	@Override
	public void bindView(ViewHolder vh, int position,
			AddressInfo item) {
		View bgView = vh.findViewById(R.id.item_select_location_view);
		TextView text4CityCounty = (TextView) vh.findViewById(R.id.item_select_location_city_county);
		TextView text4DetailAddress = (TextView) vh.findViewById(R.id.item_select_location_detail_address);
		TextView text4PersonName = (TextView) vh.findViewById(R.id.item_select_location_person_name);
		TextView text4PhoneNum = (TextView) vh.findViewById(R.id.item_select_location_phonenum);
		ImageView image4State = (ImageView) vh.findViewById(R.id.item_select_location_state);
		/**是否选择了地址**/
		if (CommunityFactory.selectCommnumityItemBean != null && item.getId() == StringUtil.str2Int(CommunityFactory.selectCommnumityItemBean.getAddressId())) {
			bgView.setBackgroundResource(R.drawable.select_location_selected_bg);
			text4CityCounty.setTextColor(Color.rgb(255, 255, 255));
			text4DetailAddress.setTextColor(Color.rgb(255, 255, 255));
			text4PersonName.setTextColor(Color.rgb(255, 255, 255));
			text4PhoneNum.setTextColor(Color.rgb(255, 255, 255));
			image4State.setVisibility(View.VISIBLE);
			image4State.setImageResource(R.drawable.select_location_selected);
		}else {
			// Both branches set every style, so a row view used again for another item shows
			// nothing left over from its previous item.
			bgView.setBackgroundResource(R.drawable.select_location_bg);
			text4CityCounty.setTextColor(Color.rgb(51, 51, 51));
			text4DetailAddress.setTextColor(Color.rgb(51, 51, 51));
			text4PersonName.setTextColor(Color.rgb(102, 102, 102));
			text4PhoneNum.setTextColor(Color.rgb(102, 102, 102));
			// INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
			// line up.
			image4State.setVisibility(View.INVISIBLE);
		}
		/**文字显示**/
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
		// The location view is hidden, and the location appears as the start of the detail text.
		text4CityCounty.setVisibility(View.GONE);
		text4DetailAddress.setText(cityCountry+detailAdress);
		text4PersonName.setText(item.getPersonName());
		text4PhoneNum.setText(item.getPhoneNum());
		/**点击事件**/
		AddressClick addressClick = new AddressClick(item);
		bgView.setOnClickListener(addressClick);
	}

	private class AddressClick implements View.OnClickListener{

		/**
		 * The address this row stands for, handed to the activity when the row is tapped.
		 */
		private AddressInfo addressInfo;

		public AddressClick(AddressInfo addressInfo) {
			this.addressInfo = addressInfo;
		}

		/**
		 * Casts the adapter's context, so the adapter must be created with a
		 * SelectLocationActivity.
		 */
		@Override
		public void onClick(View v) {
			((SelectLocationActivity)context).selectAddress(addressInfo);
		}

	}
}
