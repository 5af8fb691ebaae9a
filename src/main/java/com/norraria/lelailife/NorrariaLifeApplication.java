/*
 * Application that sets up process-wide state in onCreate: channel id, storage, analytics, push,
 * API base URL, default bitmap, stored community and HomeFactory. getAppConfig applies the saved
 * config, then asks HomeFactory for a new one. getLocation gets a device fix and runs a POI search
 * near it. The first POI found goes to parseLocationResult, which makes it the selected community
 * and broadcasts "HadLocation"; each failure broadcasts "FailedLocation".
 */
package com.norraria.lelailife;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norraria.c.NorrariaCUtil;
import com.norraria.lelailife.alarm.NorrariaAlarmManager;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.constant.AppConstant;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.map.GaodeLocation;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.ui.activity.product.CartItemsPrice;
import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class NorrariaLifeApplication extends Application implements
		UIRequestDataCallBack, PoiSearch.OnPoiSearchListener {

	private HomeFactory homeFactory;
	private PoiSearch poiSearch;
	
	/**
	 * Assigned in onCreate before the setup calls, so AppConfig and other static users can reach a
	 * Context.
	 */
	public static Context appContext;
	/**
	 * Last device fix from getLocation. parseLocationResult falls back to it for each field the
	 * POI lacks and always takes coordinates from it.
	 */
	public static AMapLocation mLocation;
	public static RegeocodeResult mResult;
	
	public static TextView text4Community;
	
	public static Bitmap defaultBitmap;
	public static NorrariaLifeApplication instance;
	
	public HashMap<String, CartItemsPrice> hadUpdateCarMap = new HashMap<String, CartItemsPrice>();
	
	private boolean isShowHomeActivityBanner = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		hadUpdateCarMap = new HashMap<String, CartItemsPrice>();
		isShowHomeActivityBanner = true;
		String app_channel;
        // The channel comes from the TD_CHANNEL_ID meta-data. Any exception, such as absent
        // meta-data, falls back to "yingyongbao". A meta-data bundle without that key yields null
        // instead.
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_channel = appInfo.metaData.getString("TD_CHANNEL_ID");
            
        } catch (Exception e) {
            e.printStackTrace();
            app_channel = "yingyongbao";
        }
		AppConstant.APP_CHANNEL = app_channel;
		DebugUtil.setDebugState(true);
		// ValueStorage must be initialised before the put below and before getAppConfig reads the
		// stored config.
		appContext = this;
		AppConstant.init();
		ValueStorage.init(getApplicationContext());
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);

		HttpStringConstant.apiUrl = NorrariaCUtil.getString(getApplicationContext());
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// This fixed value replaces the one read from NorrariaCUtil above, so it is the base URL
		// left in effect.
		HttpStringConstant.apiUrl = "http://api.shop.example/api/rest/customer";
		defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_default_232);
		// Restores the stored community as the selection; getLocation without force checks it for
		// lat, lng and city name.
		CommunityFactory.selectCommnumityItemBean = CommnumityItemBean.getStoreCommunity();
		homeFactory = new HomeFactory(this);
		// Resets the is_show_content entry to an empty string on every start.
		ValueStorage.put(HttpStringConstant.is_show_content,"");
		NorrariaAlarmManager.getInstance();
	}
	
	/**
	 * Applies the saved config first, so the ver passed to homeFactory is the stored one;
	 * homeFactory exists only after onCreate.
	 */
	public void getAppConfig(){
		AppConfig.getLocalConfig();
		homeFactory.config(2, HomeFactory.appConfig.getVer());
	}
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDBSuccess(int database_tag, Object object) {

	}

	@Override
	public void onHttpSuccess(int http_request_tag, Object object) {

	}

	@Override
	public void onHttpFailed(int http_request_tag, int status_code,
			Object object) {

	}
	
	/**
	 * True while a location request is in flight; every end path below resets it to false.
	 */
	public static boolean locationing = false;
	public void getLocation(boolean force){
		boolean need = false;
		// With force false, a fix is requested only when the selected community is missing or
		// lacks latitude, longitude or city name. Otherwise nothing runs and locationing is left
		// unchanged.
		if(force){
			need = true;
		}else{
			if(CommunityFactory.selectCommnumityItemBean == null || CommunityFactory.selectCommnumityItemBean.getLat()==null
					|| CommunityFactory.selectCommnumityItemBean.getLng()==null|| CommunityFactory.selectCommnumityItemBean.getCity_name()==null){
				need = true;
			}
		}
		if(need){
			locationing = true;
			LBSUtil.getGaodeLocation(appContext, new GaodeLocation.MyLocationListener() {
				
				@Override
				public void onLocationSuccess(AMapLocation location) {
					if(location==null)
					{
						BroadcastUtil.sendBroadCast("FailedLocation");
						locationing = false;
					}
					else {
						String cityname = location.getCity();
						// An empty city is replaced by the province and written back into the fix,
						// so parseLocationResult's mLocation.getCity() fallback also sees the
						// province.
						if(TextUtils.isEmpty(cityname))
						{
							cityname = location.getProvince();
							location.setCity(cityname);
						}
						setmLocation(location);
						LatLonPoint lpoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
						// The keyword is empty, so the query filters by the configured type list
						// in the city. It is bounded by a circle of place_around_radius around the
						// fix and reports to onPoiSearched on this Application.
						PoiSearch.Query query = new PoiSearch.Query("", HomeFactory.appConfig.getPlace_keyword_types(), cityname);
						query.setPageSize(10);// 设置每页最多返回多少条poiitem
						query.setPageNum(0);// 设置查第一页
						poiSearch = new PoiSearch(appContext, query);
						poiSearch.setBound(new PoiSearch.SearchBound(lpoint, HomeFactory.appConfig.getPlace_around_radius()));
						poiSearch.setOnPoiSearchListener(NorrariaLifeApplication.this);
						poiSearch.searchPOIAsyn();
					}
				}
				
				@Override
				public void onLocationFail() {
					BroadcastUtil.sendBroadCast("FailedLocation");
					locationing = false;
				}
			});
		}
	}


	public void setmLocation(AMapLocation mLocation) {
		NorrariaLifeApplication.mLocation = mLocation;
	}






	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only the first POI is used. An empty or failed result broadcasts "FailedLocation".
		if (result != null && result.getQuery() != null) {// 搜索poi的结果
			if (result.getPois() != null && result.getPois() != null
					&& result.getPois().size() > 0) {// 取得第一页的poiitem列表
				parseLocationResult(result.getPois().get(0));
				return;
			}
		}
		locationing = false;
		BroadcastUtil.sendBroadCast("FailedLocation");
	}
	
	/**
	 * Prefers the POI's city name, snippet and district name, falling back to mLocation for each,
	 * so mLocation must already be set, as getLocation does.
	 */
	public void parseLocationResult(PoiItem result){
		locationing = false;
		String street="";
		// The street number is never filled and stays empty.
		String streetnumber="";
		String city;
		if(!StringUtil.isNull(result.getCityName()))
			city = result.getCityName();
		else{
			city = mLocation.getCity();
		}
		if(!StringUtil.isNull(result.getSnippet()))
			street= result.getSnippet();
		else
			street = mLocation.getStreet();
		String area;
		if(!StringUtil.isNull(result.getAdName())){
			area = result.getAdName();
		}else{
			area = mLocation.getDistrict();
		}
		// Coordinates come from the device fix, not from the POI, turned into strings by
		// concatenation.
		CommnumityItemBean bean = new CommnumityItemBean(
				mLocation.getLatitude() + "", mLocation.getLongitude() + "",
				city, area);
		bean.setStreet(street);
		bean.setStreetNo(streetnumber);
		// The name falls back from the POI title to the street, then below to the city name when
		// StringUtil.isNull2 rejects it.
		if (result != null && !TextUtils.isEmpty(result.getTitle())) {
			bean.setName(result.getTitle());
		} else {
			bean.setName(street);
		}
		// City and area ids are looked up in CityDB after passing the names through
		// StringUtil.splitCity.
		String city_id = CityDB.getCityId(getApplicationContext(),
				StringUtil.splitCity(city));
		String area_id = CityDB.getAreaId(getApplicationContext(),
				StringUtil.splitCity(area));
		bean.setCity_id(city_id);
		bean.setRegionId(area_id);
		if (StringUtil.isNull2(bean.getName()))
			bean.setName(bean.getCity_name());
		// The bean becomes the selection and is persisted before "HadLocation" is sent, so
		// receivers find it in place.
		CommunityFactory.selectCommnumityItemBean = bean;
		CommnumityItemBean.storeCommunity(bean);
		BroadcastUtil.sendBroadCast("HadLocation");
	}


	/**
	 * The flag is reset to true in every onCreate.
	 */
	public boolean isShowHomeActivityBanner() {
		return isShowHomeActivityBanner;
	}

	public void setShowHomeActivityBanner(boolean isShowHomeActivityBanner) {
		this.isShowHomeActivityBanner = isShowHomeActivityBanner;
	}
}
