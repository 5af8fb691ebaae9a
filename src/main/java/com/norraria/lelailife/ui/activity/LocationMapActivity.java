/*
 * Shows a merchant's address on a map from intent extras: the address text is forward-geocoded
 * within the stored current city, or a default literal if none is stored. The first match moves
 * the camera to zoom 15 and gets a red marker whose info window shows the title and address
 * extras. Each search starts only when the address extra is present, so later reads of the extras
 * can rely on them being there.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norraria.lelailife.R;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;

public class LocationMapActivity extends NorrariaLifeActivity implements  GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter {
	// 地图
	private MapView mMapView = null;
	private AMap aMap = null;
	
	private LatLng latlng;
	
	private Bundle mSavedInstanceState;
	
	boolean isFirstLoc = true;
	
	//编码
	private GeocodeSearch geocoderSearch = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		// The title extra is optional; without it the activity keeps its default title.
		setContentView(R.layout.activity_baidu_map);
		if(getIntent() != null && getIntent().hasExtra("merchatdetilTitle")){
			setNorrariaTitle(getIntent().getExtras().getString("merchatdetilTitle"));
		}
	}

	@Override
	public void initView() {		
		 //初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
		// Must run before getMap below and before any lifecycle call that forwards to mMapView.
		mMapView.onCreate(mSavedInstanceState);// 此方法必须调用
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// 地理编码
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Makes the map ask this activity to build the marker's info window.
		aMap.setInfoWindowAdapter(this);
		if(getIntent() != null && getIntent().hasExtra("merchatdetil")){
			// Without the address extra no search runs, so the map stays at its default view and
			// no marker is added.
			GeocodeQuery query = new GeocodeQuery(getIntent().getExtras().getString("merchatdetil"),ValueStorage.getString("current_city_name", "深圳"));
			geocoderSearch.getFromLocationNameAsyn(query);
		}
	}

	@Override
	public void initData() {

	}
	
	@Override
	protected void onResume() {
		//需要调用mMapView.onResume()来驱动地图绘制。
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		//需要调用mMapView.onPause()暂停地图的绘制。
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//需要调用mapView.onSaveInstanceState()方法保存当前的地图状态。
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first geocode match is used. Success with an empty list, codes 27 and 32, and
		// all other codes each show a different toast; the last one includes the code.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				latlng = LBSUtil.convertToLatLng(address
						.getLatLonPoint());
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom( LBSUtil.convertToLatLng(address
						.getLatLonPoint()), 15));
				// Called only after latlng is set just above, so the marker always has a position
				// here.
				drawMarkers();
			} else {
				ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(this, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.showToast(this, "key验证无效！");
		} else {
			ToastUtil.showToast(this, "未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	public void drawMarkers() {
		if(latlng!= null){
			Marker marker = aMap.addMarker(new MarkerOptions()
					.position(latlng)
					.title(getIntent().getExtras().getString("merchatdetilTitle"))
					.icon(BitmapDescriptorFactory.defaultMarker(
							BitmapDescriptorFactory.HUE_RED))
					.draggable(true));
			// Opening the window right away calls back into the adapter methods below.
			marker.showInfoWindow();
		}
	}

	
	@Override
	public View getInfoContents(Marker marker) {
		
		// Both adapter methods inflate the same layout and fill it through render, so the window
		// looks the same whichever one the map uses.
		View infoContent = getLayoutInflater().inflate(
				R.layout.location_text, null);
		render(marker, infoContent);
		return infoContent;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.location_text, null);
		render(marker, infoWindow);
		return infoWindow;
	}
	
	public void render(Marker marker, View view) {
		TextView title = (TextView)view.findViewById(R.id.lacation_name);
		TextView address = (TextView)view.findViewById(R.id.lacation_address);
		// The text comes from the intent, not from the marker, so every marker would show the same
		// title and address.
		title.setText(getIntent().getExtras().getString("merchatdetilTitle"));
		address.setText(getIntent().getExtras().getString("merchatdetil"));
	}
}
