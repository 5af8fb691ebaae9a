/*
 * Holds app-wide settings with built-in defaults and fills the shared HomeFactory.appConfig
 * instance from a JSON string. Fresh JSON passed to parseAppConfig is saved raw under config4app,
 * and getLocalConfig replays that saved string through the same parser. When the JSON carries
 * cart_js, parseCartJs looks up the MD5 of that URL through FileUtil. If nothing is found, it
 * starts and binds DownloadService with the URL.
 */
package com.norraria.lelailife;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.service.DownloadService;
import com.norraria.lelailife.util.FileUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
	
	/**
	 * Key under which parseAppConfig stores the raw JSON in ValueStorage and from which
	 * getLocalConfig reads it back.
	 */
	public final static String Config4app = "config4app";
	
	public final static String default_cart_js = "http://assets.shop.example/assets/cart/valid_1.html?v=40";
	
	/**
	 * Pipe-separated type list; parseAppConfig replaces it, together with place_keyword_types and
	 * place_around_radius, only when the JSON has place_around_types.
	 */
	private String place_around_types = "100101|100102|100103|100104|11|12";
	
	private String place_keyword_types = "100101|100102|100103|100104|11|12";
	
	/**
	 * 3 * 1000 = 3000; NorrariaLifeApplication.getLocation passes it as the radius of the POI
	 * search bound around the device fix.
	 */
	private int place_around_radius = 3 * 1000;
	
	private String convert_coordinate = "1";
	
	//活动跳转链接
	private String url = "http://assets.shop.example/assets/h5/hongbao/share.html";
	
	//两张图片的原点展示
	private String icon_nor = "";
	
	private String icon_sel = "";
	
	//两张图片后面的文字
	private String text = "红包";
	
	private String wallet = "0";
	
	private String helper_url="http://assets.shop.example/assets/h5/help/index.html";
	
	private String coupon_list_url="http://assets.shop.example/assets/mobile/build/coupon/index.html";
	
	private String cart_js = "http://assets.shop.example/assets/cart/valid_1.html?v=40";
	
	/**
	 * NorrariaLifeApplication.getAppConfig sends this to HomeFactory.config after the stored JSON
	 * has been applied.
	 */
	private int ver = 0;
	
	private String csh = "4000000000";
	
	private String share_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.norraria.lelailife&g_f=991653";
	
	private String share_text = "快乐生活上乐来，3公里1小时精准物流，商超便利全覆盖，品质快乐到家，任性就上乐来";
	
	private double match_distance = 1000;
	
	/**
	 * ad_show_time, require_wechat_login and opened_cities get their defaults only from the
	 * constructor, not from field initializers.
	 */
	private double ad_show_time;
	
	private String require_wechat_login;
	// 城市
	private String opened_cities;

	/**
	 * Repeats most field initializers and supplies defaults for the three fields that have none.
	 * Fields not assigned here keep their initializer values until parseAppConfig runs.
	 */
	public AppConfig(){
		place_around_types = "100101|100102|100103|100104|11|12";
		place_keyword_types = "100101|100102|100103|100104|11|12";
		place_around_radius = 3 * 1000;
		convert_coordinate = "1";
		setAd_show_time(10);
		wallet = "0";
		url = "http://assets.shop.example/assets/h5/hongbao/share.html";
		helper_url="http://assets.shop.example/assets/h5/help/index.html";
		require_wechat_login = "0";
		opened_cities = "11|11830|166";
		coupon_list_url="http://assets.shop.example/assets/mobile/build/coupon/index.html";

		
	}
	public String getOpened_cities() {
		return opened_cities;
	}
	public void setOpened_cities(String opened_cities) {
		this.opened_cities = opened_cities;
	}
	public String getCsh() {
		return csh;
	}

	public void setCsh(String csh) {
		this.csh = csh;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
	
	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public double getMatch_distance() {
		return match_distance;
	}
	public void setMatch_distance(double match_distance) {
		this.match_distance = match_distance;
	}
	
	public static void getLocalConfig(){
		// Replays the JSON last saved by parseAppConfig; passing true keeps it from being written
		// back. If nothing was saved, the empty check returns at once.
		parseAppConfig(ValueStorage.getString(Config4app),true);
	}
	
	public static void parseAppConfig(String result,boolean lacal){
		if(StringUtil.isEmptyString(result))
			return;
		try {
			JSONObject obj = new JSONObject(result);
			// These five keys are required: a missing or mistyped one throws JSONException. For
			// example, JSON without "ver" updates csh, match_distance, share_text and share_url,
			// then skips the optional keys, the save and the cart_js step.
			HomeFactory.appConfig.setCsh(obj.getString("csh"));
			HomeFactory.appConfig.setMatch_distance(obj.getDouble("match_distance"));
			HomeFactory.appConfig.setShare_text(obj.getString("share_text"));
			HomeFactory.appConfig.setShare_url(obj.getString("share_url"));
			HomeFactory.appConfig.setVer(obj.getInt("ver"));
			
			if(obj.has("place_around_types")){
				// The presence of place_around_types makes place_keyword_types and
				// place_around_radius required too; if one is missing, it throws after the earlier
				// setters have run.
				HomeFactory.appConfig.setPlace_around_types(obj.getString("place_around_types"));
				HomeFactory.appConfig.setPlace_keyword_types(obj.getString("place_keyword_types"));
				HomeFactory.appConfig.setPlace_around_radius(obj.getInt("place_around_radius"));
			}
			if(obj.has("ad_show_time")){
				HomeFactory.appConfig.setAd_show_time(obj.getDouble("ad_show_time"));
			}
			if(obj.has("coupon_list_url")){
				HomeFactory.appConfig.setCoupon_list_url(obj.getString("coupon_list_url"));
			}
			if(obj.has("require_wechat_login")){
				HomeFactory.appConfig.setRequire_wechat_login(obj.getString("require_wechat_login"));
			}
			if(obj.has("helper_url")){
				HomeFactory.appConfig.setHelper_url(obj.getString("helper_url"));
			}
			if(obj.has("wallet")){
				HomeFactory.appConfig.setWallet(obj.getString("wallet"));
			}
			if(obj.has("convert_coordinate")){
				HomeFactory.appConfig.setConvert_coordinate(obj.getString("convert_coordinate"));
			}
			if(obj.has("opened_cities")){
				HomeFactory.appConfig.setOpened_cities(obj.getString("opened_cities"));
			}
			// Activity fields are applied one by one, so keys absent from the nested object keep
			// their previous or default values.
			if(obj.has("activity")){
				JSONObject object = obj.getJSONObject("activity");
				if(object.has("url")){
					HomeFactory.appConfig.setUrl(object.getString("url"));
				}
				if(object.has("icon_nor")){
					HomeFactory.appConfig.setIcon_nor(object.getString("icon_nor"));
				}
				if(object.has("icon_sel")){
					HomeFactory.appConfig.setIcon_sel(object.getString("icon_sel"));
				}
				if(object.has("text")){
					HomeFactory.appConfig.setText(object.getString("text"));
				}
			}
			// Only JSON from a caller other than getLocalConfig is saved, and only after every
			// required read succeeded. The raw string is stored, not the merged values.
			if(!lacal)
				ValueStorage.put(Config4app,result);
			
			// cart_js is handled after the save and regardless of the flag, so replaying a stored
			// config also runs the cache check.
			if(obj.has("cart_js")){
				String cart_js = obj.getString("cart_js");
				HomeFactory.appConfig.setCart_js(cart_js);
				
				parseCartJs(cart_js);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getRequire_wechat_login() {
		return require_wechat_login;
	}
	public void setRequire_wechat_login(String require_wechat_login) {
		this.require_wechat_login = require_wechat_login;
	}
	public double getAd_show_time() {
		return ad_show_time;
	}
	public void setAd_show_time(double ad_show_time) {
		this.ad_show_time = ad_show_time;
	}
	public String getPlace_around_types() {
		return place_around_types;
	}
	public void setPlace_around_types(String place_around_types) {
		this.place_around_types = place_around_types;
	}
	public int getPlace_around_radius() {
		return place_around_radius;
	}
	public void setPlace_around_radius(int place_around_radius) {
		this.place_around_radius = place_around_radius;
	}
	public String getPlace_keyword_types() {
		return place_keyword_types;
	}
	public void setPlace_keyword_types(String place_keyword_types) {
		this.place_keyword_types = place_keyword_types;
	}
	
	public String getConvert_coordinate() {
		return convert_coordinate;
	}
	public void setConvert_coordinate(String convert_coordinate) {
		this.convert_coordinate = convert_coordinate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIcon_nor() {
		return icon_nor;
	}
	public void setIcon_nor(String icon_nor) {
		this.icon_nor = icon_nor;
	}
	public String getIcon_sel() {
		return icon_sel;
	}
	public void setIcon_sel(String icon_sel) {
		this.icon_sel = icon_sel;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getWallet() {
		return wallet;
	}
	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getHelper_url() {
		return helper_url;
	}

	public void setHelper_url(String helper_url) {
		this.helper_url = helper_url;
	}
	
	public String getCoupon_list_url() {
		return coupon_list_url;
	}
	public void setCoupon_list_url(String coupon_list_url) {
		this.coupon_list_url = coupon_list_url;
	}
	public String getCart_js() {
		return cart_js;
	}

	public void setCart_js(String cart_js) {
		this.cart_js = cart_js;
	}
	
	/**
	 * Receives the DownloadService binder in conn's onServiceConnected. The disconnect callback
	 * leaves it as it was.
	 */
	private static DownloadService.DownloadBinder binder;
	
	private static ServiceConnection conn = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			System.out.println("服务启动!!!");
		}
		
	};
	
	/**
	 * 缓存js文件
	 * @param result
	 */
	private static void parseCartJs(String result){
		// FileUtil is asked about the MD5 string of the URL, so any change to the URL, including
		// its query, gives a different key.
		String pre = MD5Util.MD5String(result);
		boolean exists = FileUtil.checkFileExists(NorrariaLifeApplication.appContext, pre);
    	if(!exists){
			// When no match exists, the service is started with the URL under "js_url" and also
			// bound with BIND_AUTO_CREATE through the shared conn.
			Intent it = new Intent(NorrariaLifeApplication.appContext,DownloadService.class);
			it.putExtra("js_url", result);
			NorrariaLifeApplication.appContext.startService(it);
			NorrariaLifeApplication.appContext.bindService(it, conn, NorrariaLifeApplication.appContext.BIND_AUTO_CREATE);
    	}
	}
	
}
