/*
 * Gets the device location and turns it into the selected community. getLocation asks LBSUtil for
 * an AMap fix and stores the fix in mLocation and in the application. It then starts an
 * asynchronous reverse geocode through the GeocodeSearch created in initData. onRegeocodeSearched
 * passes a usable result to parseLocationResult. That method fills in any address parts the fix
 * lacks, shows the address, names the community after the nearest POI, and looks up city and
 * region IDs. The resulting bean is published through CommunityFactory and
 * CommnumityItemBean.storeCommunity. Clicking the view with ID 1 opens SelectLocationActivity
 * instead.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.map.GaodeLocation;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 地址等相关
 */
public class IndexAddressFragment extends NorrariaFragment implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Created in initData; getLocation's success path needs it to exist before a fix arrives.
	 */
	private GeocodeSearch geocoderSearch = null;
	private Activity mActivity;
	/**
	 * Set by a successful fix; parseLocationResult reads it, so a geocode result is only handled
	 * after a fix has been stored.
	 */
	AMapLocation mLocation;
	private TextView text4Location;

 private AddressInfo locationAddress;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		
		mView = inflater.inflate(R.layout.index_address, null);
		initView();
		initData();
		return mView;
	}

	@Override
	public void initView() {
	}
	


	@Override
	public void initData() {
		locationAddress = new AddressInfo();

		 geocoderSearch = new GeocodeSearch(mActivity);
		 // Registering this fragment routes geocode replies to onRegeocodeSearched.
		 geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			TCAgent.onEvent(mActivity, "首页","标题");
			Intent intent = new Intent(mActivity, SelectLocationActivity.class);
			// Started from the activity, so the result for request code 22 goes to the activity's
			// onActivityResult, not to this fragment.
			mActivity.startActivityForResult(intent, 22);
			break;
		default:
			break;
		}
	}

	private void getLocation() {
		text4Location.setText("正在定位...");
		LBSUtil.getGaodeLocation(mActivity, new GaodeLocation.MyLocationListener() {
			
			@Override
			public void onLocationSuccess(AMapLocation aMapLocation) {
				// A null fix is treated like a failure: the same text is shown and nothing is
				// stored.
				if (aMapLocation == null) {
					text4Location.setText("定位失败，请重试");
					ToastUtil.showToast(mActivity, "获取定位信息失败");
				}else{
					mLocation = aMapLocation;
					// Also stored on the application instance, so other screens can read the
					// latest fix.
					NorrariaLifeApplication.instance.setmLocation(mLocation);
					LatLonPoint latLonPoint = new LatLonPoint(
							mLocation.getLatitude(),
							mLocation.getLongitude());
					// 1000.0F is the search radius in metres, and "autonavi" gives the point's
					// coordinate type.
					RegeocodeQuery query = new RegeocodeQuery(
							latLonPoint, 1000.0F, "autonavi");
					// Asynchronous; the answer arrives later in onRegeocodeSearched.
					geocoderSearch.getFromLocationAsyn(query);
				} 
			}
			
			@Override
			public void onLocationFail() {
				text4Location.setText("定位失败，请重试");
				ToastUtil.showToast(mActivity, "获取位置信息失败");
			}
		});
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 with a formatted address leads to parseLocationResult; every other case
		// only shows a toast, so no community is stored.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				parseLocationResult(result);
			} else {
				ToastUtil.showToast(mActivity, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(mActivity, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.showToast(mActivity, "key验证无效！");
		} else {
			ToastUtil.showToast(mActivity, "未知错误，请稍后重试!错误码为" + rCode);
		}
	}
	
	/**
	 * 解析逆地理编码的结果，并保存当前所选的社区信息
	 * @param result
	 */
	public void parseLocationResult(RegeocodeResult result) {
		// Values from the location fix are preferred, and the geocode result is used only when
		// StringUtil.isNull reports a fix value as missing.
		String city = mLocation.getCity();
		// Stays empty, so neither the displayed text nor the bean's street number ever includes a
		// house number.
		String streetnumber = "";

		if (StringUtil.isNull(city)) {
			city = result.getRegeocodeAddress().getCity();
		}

		String street = mLocation.getStreet();
		if (StringUtil.isNull(street)) {
			street = result.getRegeocodeAddress().getStreetNumber().getStreet();
		}
		String district = mLocation.getDistrict();

		if (StringUtil.isNull(district)) {
			district = result.getRegeocodeAddress().getDistrict();
		}
		// The parts are joined with no separator, e.g. city + district + street.
		text4Location.setText((city + district + street + streetnumber));

		Intent data = new Intent();
		CommnumityItemBean bean = new CommnumityItemBean(
				"" + mLocation.getLatitude(), "" + mLocation.getLongitude(),
				city, district);
		bean.setStreet(street);
		bean.setStreetNo(streetnumber);

		// 选出距离当前位置最近的POI
		List<PoiItem> poiList = result.getRegeocodeAddress().getPois();

		if (poiList != null && poiList.size() > 0) {
			// Index of the nearest POI found so far; it stays 0 if no distance beats the starting
			// value.
			int tmp = 0;
			LatLng currentLatlng = new LatLng(
					Double.valueOf(mLocation.getLatitude()),
					Double.valueOf(mLocation.getLongitude()));
			// Any POI closer than this 1,000,000 m starting value replaces it. For distances 350,
			// 120 and 480 m, tmp ends at 1. The strict comparison keeps the earlier POI on a tie.
			double distance1 = 1000000;
			for (int i = 0; i < poiList.size(); i++) {
				LatLonPoint mLatlng = poiList.get(i).getLatLonPoint();
				double distance = AMapUtils.calculateLineDistance(
						currentLatlng, new LatLng(mLatlng.getLatitude(),
								mLatlng.getLongitude()));
				if (distance1 > Math.abs(distance)) {
					distance1 = distance;
					tmp = i;
				}

			}
			PoiItem poi = result.getRegeocodeAddress().getPois().get(tmp);
			// A POI without a title falls back to the street name, as does an empty POI list
			// below.
			if (poi != null && !TextUtils.isEmpty(poi.getTitle())) {
				bean.setName(poi.getTitle());
			} else {
				bean.setName(street);
			}
		} else {
			bean.setName(street);
		}

		/**
		 * 存储city
		 */
		String currCityId = CityDB.getCityId(mActivity,
				StringUtil.splitCity(city));
		// 需要进行两城的存储，一个是区域ID，另外的是城市ID
		String regionId = CityDB.getAreaId(mActivity,
				StringUtil.splitCity(district));
		// The static field points at the same bean object, so the city and region IDs set through
		// it are also on the bean that is put into the Intent and stored below.
		CommunityFactory.selectCommnumityItemBean = bean;
		CommunityFactory.selectCommnumityItemBean.setCity_id(currCityId);
		CommunityFactory.selectCommnumityItemBean.setRegionId(regionId);

		data.putExtra("CommunityBean", bean);
		// Runs after the IDs are set, so the stored bean carries them.
		CommnumityItemBean.storeCommunity(bean);

	}

}
