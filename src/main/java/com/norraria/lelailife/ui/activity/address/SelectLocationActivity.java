/*
 * Lets the user choose an address in one of three ways: a saved address from the server list, the
 * device's current position, or a new location picked in CommunityActivity and then completed in
 * AddAddressActivity. Each choice ends the same way: a CommnumityItemBean is placed in the static
 * CommunityFactory field, persisted with storeCommunity, and returned with result code -1 under
 * "CommunityBean". The current position comes from a Gaode fix that is then reverse-geocoded, and
 * the result is cached in locationAddress. A user who is not logged in or has no address skips the
 * list and is sent straight to CommunityActivity.
 */
package com.norraria.lelailife.ui.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.norraria.lelailife.factory.AddressFactory;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.map.GaodeLocation;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 * **/
public class SelectLocationActivity extends NorrariaLifeActivity implements UIRequestDataCallBack,GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Holds the saved addresses, filled from the current user in initView or from the 6011 HTTP
	 * result; it can be null.
	 */
	private ArrayList<AddressInfo> addressInfos;

	private View viewSelectLocation;
	private View headerView,addressTip;
	private ProgressBar progressBar;
	private TextView text4LocationAddress;
	private View view4LocationAddress;
	private ListView listView4Addresss;
	private ListAdapter4SelectLocation listAdapter4SelectLocation;

	private Dialog dialog;
	private GeocodeSearch geocoderSearch = null;
	/**
	 * Written by the location callback and read by parseLocationResult; it also falls back to the
	 * geocoder's fields when a field is null.
	 */
	AMapLocation mLocation;
	/**
	 * Non-null once reverse geocoding has finished; from then on, a tap on the header returns it
	 * at once instead of locating again.
	 */
	CommnumityItemBean locationAddress;
	/**
	 * The header text also acts as state: getLocation starts a fix only when the text is empty or
	 * equals LOCATIO_ERROR, so taps while this text shows are ignored.
	 */
	private final String LOCATIONING = "正在定位当前位置";
	private final String LOCATIO_ERROR = "当前位置定位失败，点击重试";

	/**
	 * Request codes that onActivityResult uses to tell its three result flows apart.
	 */
	public final int selectCity = 0X20;
	public final int selectCityAddress = 0X21;
	public final int addAddress = 0X22;

	private AddressFactory addressFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
	}

	@Override
	public void initData() {
		if(UserFactory.hasLogin()&&UserFactory.hasAddress()){
			// The factory is created only once, so the address list is fetched once per instance
			// even if initData runs again.
			if(addressFactory==null){
				addressFactory = new AddressFactory(this);
				getAddressList();
			}

			// The geocoder must exist before getLocation, because the location callback calls
			// getFromLocationAsyn on it.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);

			getLocation();
		}else{
			// With no login or no saved address there is nothing to list, so the user picks a
			// community and that result is passed straight back.
			Intent intent = new Intent(this, CommunityActivity.class);
			startActivityForResult(intent, selectCity);
		}
	}

	private void getAddressList() {
		if(UserFactory.hasLogin()){
			// Dismisses any earlier dialog first, so only one loading dialog is tracked; the HTTP
			// callbacks dismiss it.
			if(dialog!=null){
				dialog.dismiss();
			}
			dialog = DialogUtil.showToastDialogNoClose(this, "", 1, true);
			// The factory was built with this activity, so the response arrives through
			// onHttpSuccess or onHttpFailed below.
			addressFactory.getAddressBook2(UserFactory.currentUser.getId());
		}
	}

	@Override
	public void initView() {
		viewSelectLocation = findViewById(R.id.select_location_select_new_location);
		viewSelectLocation.setOnClickListener(this);

		setNorrariaTitle(getString(R.string.select_your_location));
		setRightViewState(View.GONE);

		findViewById(R.id.select_location_select_new_location).setOnClickListener(this);
		listView4Addresss = (ListView) findViewById(R.id.select_location_listview);
		// The header holds the current-location row, which becomes list position 0.
		headerView = getLayoutInflater().inflate(R.layout.header_select_location, null);
		listView4Addresss.addHeaderView(headerView);

		progressBar = (ProgressBar) headerView.findViewById(R.id.select_location_header_location_progressbar);
		addressTip = headerView.findViewById(R.id.select_location_header_address_tip);
		text4LocationAddress = (TextView) headerView.findViewById(R.id.select_location_header_location_address);
		view4LocationAddress = headerView.findViewById(R.id.select_location_header_location_view);
		view4LocationAddress.setOnClickListener(this);

		// Built from whatever addressInfos holds at this point; it is replaced below for a
		// logged-in user.
		listView4Addresss.setAdapter(new ListAdapter4SelectLocation(this, addressInfos));

		if(UserFactory.hasLogin()){
			addressInfos = UserFactory.currentUser.getAddressInfos();
			// The tip is shown only for a non-empty list; otherwise it keeps its layout
			// visibility.
			if(addressInfos!=null&&addressInfos.size()>0)
				addressTip.setVisibility(View.VISIBLE);
			listAdapter4SelectLocation = new ListAdapter4SelectLocation(this, addressInfos);
			listView4Addresss.setAdapter(listAdapter4SelectLocation);
		}else{
			addressTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns a saved AddressInfo into the CommnumityItemBean format shared with the other flows,
	 * then ends the activity with it.
	 */
	public void selectAddress(AddressInfo addressInfo){
		Intent data = new Intent();
		CommnumityItemBean bean = new CommnumityItemBean("", addressInfo.getStreet(), addressInfo.getCityId(), "", 
				addressInfo.getLatitude(), addressInfo.getLongitude(), "");
		bean.setCity_name(addressInfo.getCity());
		bean.setRegionId(addressInfo.getRegionId());
		bean.setRegion(addressInfo.getRegion());
		bean.setAddressId(String.valueOf(addressInfo.getId()));
		bean.setAddress(addressInfo.getDetailAddress());
		bean.setStreet(addressInfo.getStreet());

		data.putExtra("CommunityBean", bean);
		data.putExtra("addressInfoId", addressInfo.getId());
		// Sharing the bean through a static field and storage lets other screens read the
		// selection after this activity finishes.
		CommunityFactory.selectCommnumityItemBean = bean;
		CommnumityItemBean.storeCommunity(bean);
		setResult(-1, data);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_location_select_new_location:
			selectNewLocation();
			break;

		case R.id.select_location_header_location_view:
			getLocation();
			break;
		default:
			break;
		}
	}

	private void getLocation() {
		// A cached position is returned at once, with no new fix.
		if(locationAddress!=null){
			setAddressResult(locationAddress);
		}else{
			String text = text4LocationAddress.getText().toString();
			if(StringUtil.isEmptyString(text)||
					StringUtil.equals(LOCATIO_ERROR, text)){
				progressBar.setVisibility(View.VISIBLE);
				text4LocationAddress.setText(LOCATIONING);
				LBSUtil.getGaodeLocation(SelectLocationActivity.this, new GaodeLocation.MyLocationListener() {
					@Override
					public void onLocationSuccess(AMapLocation aLocation) {
						// A null location is handled the same way as onLocationFail.
						if(aLocation==null){
							progressBar.setVisibility(View.GONE);
							text4LocationAddress.setText(LOCATIO_ERROR);
						}else{
							mLocation = aLocation;
							// Shares the fix with the application object.
							NorrariaLifeApplication.instance.setmLocation(mLocation);
							//逆编码
							LatLonPoint latLonPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
							// Reverse-geocodes within a 1000 radius using the "autonavi"
							// coordinate type; the answer arrives in onRegeocodeSearched.
							RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000f, "autonavi");
							geocoderSearch.getFromLocationAsyn(query);

						}
					}

					@Override
					public void onLocationFail() {
						text4LocationAddress.setText(LOCATIO_ERROR);
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	private void selectNewLocation() {
		Intent intent = new Intent(this, CommunityActivity.class);
		startActivityForResult(intent, selectCityAddress);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// First-use flow: the chosen community is returned unchanged.
		if(requestCode==selectCity&&resultCode==RESULT_OK&&data!=null){
			CommnumityItemBean commnumityItemBean = (CommnumityItemBean) data.getSerializableExtra("CommunityBean");
			setAddressResult(commnumityItemBean);
		}else if(requestCode==selectCityAddress&&resultCode==RESULT_OK&&data!=null){
			CommnumityItemBean commnumityItemBean = (CommnumityItemBean) data.getSerializableExtra("CommunityBean");
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("FromAddress", 1);
			intent.putExtra("CommunityBean", commnumityItemBean);
			startActivityForResult(intent,addAddress);
		}else if(requestCode==addAddress&&resultCode==RESULT_OK&&data!=null){
			AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
			if(addressInfo!=null){
				// The id comes in a separate extra and defaults to 0 when it is missing.
				addressInfo.setId(data.getIntExtra("addressInfoId", 0));
				selectAddress(addressInfo);
			}
		}else{
			// On cancel or any other result, the activity closes only when there is no
			// saved-address list to fall back on.
			if(!UserFactory.hasLogin()||!UserFactory.hasAddress()){
				finish();
			}
		}
	}

	@Override
	public void onDBSuccess(int requestID, Object object) {}

	@Override
	public void onHttpSuccess(int requestID, Object object) {
		if(dialog!=null){
			dialog.dismiss();
		}
		switch (requestID) {
		// A null object leaves the list as it was; an empty list hides the tip but keeps the
		// current adapter.
		case 6011:
			if(object!=null){
				addressInfos = (ArrayList<AddressInfo>) object;
				if(addressInfos==null||addressInfos.size()==0){
					addressTip.setVisibility(View.GONE);
				}else{
					addressTip.setVisibility(View.VISIBLE);
					listAdapter4SelectLocation = new ListAdapter4SelectLocation(this, addressInfos);
					listView4Addresss.setAdapter(listAdapter4SelectLocation);
				}
			}
			break;
		// Codes 6014 and 6015 both reload the list from the server.
		case 6014:
			getAddressList();
			break;
		case 6015:
			getAddressList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestID, int errorType, Object msg) {
		if(dialog!=null){
			dialog.dismiss();
		}
		// Only a non-empty message is shown as a toast.
		if(!StringUtil.isEmptyString((String) msg)){
			ToastUtil.showToast(getApplicationContext(), msg.toString());
		}
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geocode, int code) {
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		// Only code 0 with a formatted address counts as success; all other branches, 27 and 32
		// included, show the retry text.
		if(code == 0){
			if(result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null){
				parseLocationResult(result);
			}else{
				text4LocationAddress.setText(LOCATIO_ERROR);
				progressBar.setVisibility(View.GONE);
			}
		}else if(code==27){
			text4LocationAddress.setText(LOCATIO_ERROR);
			progressBar.setVisibility(View.GONE);
		}else if(code==32){
			text4LocationAddress.setText(LOCATIO_ERROR);
			progressBar.setVisibility(View.GONE);
		}else{
			text4LocationAddress.setText(LOCATIO_ERROR);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds locationAddress by preferring the fix's city, street and district and falling back to
	 * the reverse-geocoded address for each.
	 */
	public void parseLocationResult(RegeocodeResult result) {
		String currCityId,city,regionId,region,street,streetnumber;
		List<PoiItem> pois;

		city = StringUtil.isNull(mLocation.getCity())?result.getRegeocodeAddress().getCity():mLocation.getCity();
		street = StringUtil.isNull(mLocation.getStreet())?result.getRegeocodeAddress().getStreetNumber().getStreet():mLocation.getStreet();
		streetnumber = "";
		region = StringUtil.isNull(mLocation.getDistrict())?result.getRegeocodeAddress().getDistrict():mLocation.getDistrict();
		locationAddress = new CommnumityItemBean(mLocation.getLatitude()+"", mLocation.getLongitude()+"", city, region);
		locationAddress.setStreet(street);
		locationAddress.setStreetNo(streetnumber);
		pois = result.getRegeocodeAddress().getPois();
		// Picks the nearest POI by straight-line distance. For example, distances of 120, 45 and
		// 300 leave tmp at 1. The start value of 1000000 lets any POI closer than that win.
		if(pois!=null&&pois.size()>0){
			// 取距离当前位置最近的POI
			double minValue = 1000000;
			int tmp=0;
			LatLng currentLatlng = new LatLng(Double.valueOf(mLocation.getLatitude()),Double.valueOf(mLocation.getLongitude()));
			for(int i=0;i<pois.size();i++){
				LatLonPoint mLatlng = pois.get(i).getLatLonPoint();
				double distance = AMapUtils.calculateLineDistance(currentLatlng, new LatLng(mLatlng.getLatitude(),mLatlng.getLongitude()));
				if(minValue>Math.abs(distance)){
					minValue = distance;
					tmp = i;
				}
			}
			PoiItem poi = result.getRegeocodeAddress().getPois().get(tmp);
			// The nearest POI's title becomes the name; without a title, the street is used.
			if(poi!=null&&!TextUtils.isEmpty(poi.getTitle())){
				locationAddress.setName(poi.getTitle());
			}else{
				locationAddress.setName(street);
			}
		}else{
			locationAddress.setName(street);
		}

		// City and region ids are looked up in the local CityDB after splitCity normalizes the
		// names.
		currCityId = CityDB.getCityId(getApplicationContext(), StringUtil.splitCity(city));
		regionId = CityDB.getAreaId(getApplicationContext(), StringUtil.splitCity(region));
		locationAddress.setCity_id(currCityId);
		locationAddress.setRegionId(regionId);
		setLocationText();
	}

	/**
	 * The header text is city, then region, then name, or street when there is no name. For
	 * example, "A", "B" and "C" give "ABC".
	 */
	private void setLocationText() {
		String city,region,text2Set,name;

		city = locationAddress.getCity_name();
		if(StringUtil.isEmptyString(city)){
			// Setting an empty city to "" keeps the text "null" out of the concatenation.
			city="";
		}
		region = locationAddress.getRegion();
		if(!StringUtil.isEmptyString(region))
			city += region;

		name = "";
		if(!StringUtil.isNull(locationAddress.getName())){
			name = locationAddress.getName();
		}
		if(StringUtil.isEmptyString(name))
			name = locationAddress.getStreet();
		text2Set = city + name;

		text4LocationAddress.setText(text2Set);
		progressBar.setVisibility(View.GONE);
	}

	private void setAddressResult(CommnumityItemBean locationAddress) {
		// A null bean is ignored, and the activity stays open.
		if(locationAddress!=null){
			Intent data4Result = new Intent();
			data4Result.putExtra("CommunityBean", locationAddress) ;
			CommunityFactory.selectCommnumityItemBean = locationAddress;
			CommnumityItemBean.storeCommunity(locationAddress);
			setResult(-1,data4Result);
			finish();
		}
	}

}
