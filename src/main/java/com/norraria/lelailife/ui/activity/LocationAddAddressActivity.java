/*
 * Lets the user pick an address by moving or tapping a map, reverse-geocoding the chosen point and
 * returning it as a community bean. After the map view is built, setUpMap zooms in and asks for a
 * one-shot device location, which moves the camera and starts the first reverse-geocode query.
 * Every camera stop or map tap stores the point in latlng, lat and lng and queries again.
 * onRegeocodeSearched then hands results to parseRegeocodeResult, which picks the nearest POI,
 * shows its title and rebuilds itemBean. The OK button returns itemBean only once a result has
 * been parsed.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.map.GaodeLocation;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.List;

public class LocationAddAddressActivity extends NorrariaLifeActivity implements
		View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
	// 地图
	private MapView mMapView = null;
	private AMap aMap = null;
	private GeocodeSearch geocoderSearch = null;
	// 图标
	private ImageView img;
	// 当前View
	private TextView currAddress;
	// 按钮
	private RelativeLayout backBtn;
	private Button okBtn;
	public static final String IS_FiREST_ENTEY_BAIDU = "is_firest_entry_baidu";
	// 自定义覆盖物
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_location_img);
	/**
	 * Cleared by the first successful reverse-geocode callback, so that first address is dropped
	 * and only later ones reach the screen.
	 */
	private boolean isFirst = true;
	private Bundle mSavedInstanceState;
	private PolygonOptions options;
	private Polygon polygon;
	/**
	 * Last point chosen by a tap or camera stop; parseRegeocodeResult measures POI distances from
	 * it, and lat and lng hold its coordinates as strings for the bean.
	 */
	private LatLng latlng;
	private String lat;
	private String lng;
	/**
	 * Screen point fixed in initData, 32 px below the centre, for isContainsPoint.
	 */
	private Point point;
	private LatLng currlatlng;
	// 选中Bean
	private CommnumityItemBean itemBean;
	// 定位
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kept because mMapView.onCreate is called later in initView, not here.
		mSavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_address_baidu_map);
	}

	/**
	 * 地图初始化设置
	 */
	private void init() {
		// Guards against setting up the map twice; setUpMap also clears overlays and starts a
		// location request.
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 地图初始化
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// The icon is null and both colours are fully transparent with zero stroke, so the
		// location dot and its accuracy circle are not drawn; the pin image from the layout marks
		// the point.
		myLocationStyle.myLocationIcon(null);// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.clear();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		// Starts two levels below the maximum zoom; toLocation uses the same level once a fix
		// arrives.
		aMap.moveCamera(CameraUpdateFactory
				.zoomTo(aMap.getMaxZoomLevel() - 2.0f));

		aMap.getUiSettings().setZoomControlsEnabled(false);
		toLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 is success; 27 and 32 each show their own toast, and any other code shows
		// nothing.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// 首次结果不显示
				if (!isFirst) {
					parseRegeocodeResult(result);
					aMap.invalidate();
				} else {
					isFirst = false;
				}
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(this, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.showToast(this, "key验证无效！");
		}
	}

	/**
	 * 解析逆地理编码结果
	 */
	private void parseRegeocodeResult(RegeocodeResult result) {
		RegeocodeAddress component = result.getRegeocodeAddress();
		String city = component.getCity();
		if (TextUtils.isEmpty(city))
			city = component.getProvince();

		if (!TextUtils.isEmpty(city)) {
			List<PoiItem> poiList = result.getRegeocodeAddress().getPois();
			if (poiList != null && poiList.size() > 0) {
				// 取距离最近的POI
				double distance1 = 1000000;
				int tmp = 0;
				for (int i = 0; i < poiList.size(); i++) {
					LatLonPoint mLatlng = poiList.get(i).getLatLonPoint();
					double distance = AMapUtils.calculateLineDistance(latlng,
							new LatLng(mLatlng.getLatitude(), mLatlng
									.getLongitude()));
					if (distance1 > Math.abs(distance)) {
						distance1 = distance;
						tmp = i;
					}
				}

				PoiItem poi = result.getRegeocodeAddress().getPois().get(tmp);
				if (poi != null && !TextUtils.isEmpty(poi.getTitle())) {
					showInfo(poi.getTitle(), city);
				} else {
					showInfo(component.getStreetNumber().getStreet(), city);
				}
			} else {
				showInfo(component.getStreetNumber().getStreet(), city);
			}
			// The name is read back from currAddress, so it is whatever showInfo just displayed,
			// or the earlier text when showInfo left it unchanged.
			itemBean = new CommnumityItemBean(lat, lng, city,
					component.getDistrict());
			itemBean.setName(currAddress.getText().toString());
			itemBean.setStreet(component.getStreetNumber().getStreet());
		}
	}

	/**
	 * 显示地址
	 */
	private void showInfo(String title, String city) {
		// An empty title puts the "locating" placeholder back rather than showing a blank label.
		if (StringUtil.isEmptyString(title)) {
			currAddress.setText("正在获取当前位置...");
		} else if ("故宫博物馆".equals(title) && !(city.contains("北京"))) {
			// 保留当前显示的地址
		} else {
			currAddress.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (mMapView != null) {
			mMapView = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public void initView() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Must run before getMap in init, and uses the bundle saved in onCreate.
		mMapView.onCreate(mSavedInstanceState);// 此方法必须调用
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		init();
		img = (ImageView) findViewById(R.id.icon_location);
		currAddress = (TextView) findViewById(R.id.current_address_text);
		// An empty city is safe because the title is not the literal that showInfo compares
		// against, so the placeholder is shown straight away.
		showInfo("正在获取当前位置...", "");
		backBtn = (RelativeLayout) findViewById(R.id.activity_back);

		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// Plays the shake animation on the pin only when the finger lifts, which is when
				// the camera settles and a new query follows.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Animation anim = AnimationUtils.loadAnimation(
							LocationAddAddressActivity.this, R.anim.shake_y);
					img.startAnimation(anim);
				}
			}
		});

		okBtn = (Button) findViewById(R.id.location_ok);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {

		// Uses aMap, so initView must already have run.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				latlng = arg0;
				lat = String.valueOf(latlng.latitude);
				lng = String.valueOf(latlng.longitude);
				LatLonPoint point = new LatLonPoint(arg0.latitude, arg0.longitude);
				// Taps search within a 1000 m radius; toLocation uses 200 m for the device fix.
				RegeocodeQuery query = new RegeocodeQuery(point,
						1000f, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			}
		});

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				// Fires after a drag, a zoom, or a moveCamera call such as the one in toLocation,
				// so moving the camera in code also starts a query.
				latlng = arg0.target;
					lat = String.valueOf(latlng.latitude);
					lng = String.valueOf(latlng.longitude);
					LatLonPoint point = new LatLonPoint(latlng.latitude,
							latlng.longitude);
					RegeocodeQuery query = new RegeocodeQuery(point,
							1000f, GeocodeSearch.AMAP);
					geocoderSearch.getFromLocationAsyn(query);
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
			}
		});

		point = new Point(screenWidth / 2, screenHeight / 2 + 32);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;

		case R.id.location_ok:
			if (itemBean != null) {
				Intent intent = new Intent();
				// Sends the bean under the key "CommunityBean"; the caller reads it from the
				// RESULT_OK intent.
				intent.putExtra("CommunityBean", itemBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "请等待定位信息", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	public void addCustomElementsDemo() {
		LatLng pt1 = new LatLng(22.56296629, 113.86609197);
		LatLng pt2 = new LatLng(22.56157922, 113.86493325);
		LatLng pt3 = new LatLng(22.55996425, 113.87048006);
		LatLng pt4 = new LatLng(22.56047945, 113.87029767);
		LatLng pt5 = new LatLng(22.56224303, 113.86766911);
		LatLng pt6 = new LatLng(22.56296629, 113.86609197);

		LatLng pt11 = new LatLng(22.55931033, 113.86638165);
		LatLng pt12 = new LatLng(22.56008314, 113.86700392);
		LatLng pt13 = new LatLng(22.5596472, 113.86847377);
		LatLng pt14 = new LatLng(22.55791331, 113.8678515);
		LatLng pt15 = new LatLng(22.55755662, 113.86456847);
		LatLng pt16 = new LatLng(22.55931033, 113.86638165);

		// Adds two closed rings of six points each, every ring ending on its own start point, into
		// one options object. The polygon is then hidden, so it only serves hit tests.
		options = new PolygonOptions();

		options.add(pt1);
		options.add(pt2);
		options.add(pt3);
		options.add(pt4);
		options.add(pt5);
		options.add(pt6);
		options.add(pt11);
		options.add(pt12);
		options.add(pt13);
		options.add(pt14);
		options.add(pt15);
		options.add(pt16);
		polygon = aMap.addPolygon(options.strokeWidth(1)
				.strokeColor(Color.parseColor("#00ff0000"))
				.fillColor(Color.argb(50, 1, 1, 1)));
		polygon.setVisible(false);

	}

	private boolean isContainsPoint() {
		// Needs polygon from addCustomElementsDemo. The return value only says whether the screen
		// point converted to a coordinate.
		currlatlng = aMap.getProjection().fromScreenLocation(point);
		if(currlatlng != null){
			polygon.contains(currlatlng);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 定位
	 */
	private void toLocation() {
		LBSUtil.getGaodeLocation(this, new GaodeLocation.MyLocationListener() {
			@Override
			public void onLocationSuccess(AMapLocation mLocation) {
				if (mLocation != null) {

					LatLonPoint point = new LatLonPoint(
							mLocation.getLatitude(), mLocation.getLongitude());// 设置经纬度
					// Centres on the fix at the same zoom as setUpMap. The query below is sent
					// directly, with a 200 m radius.
					CameraUpdate update = CameraUpdateFactory
							.newCameraPosition(new CameraPosition(LBSUtil
									.convertToLatLng(point), aMap
									.getMaxZoomLevel() - 2, 0, 30));
					aMap.moveCamera(update);
					RegeocodeQuery query = new RegeocodeQuery(point,
							200f, GeocodeSearch.AMAP);
					geocoderSearch.getFromLocationAsyn(query);
				}
			}

			@Override
			public void onLocationFail() {

			}
		});
	}

}
