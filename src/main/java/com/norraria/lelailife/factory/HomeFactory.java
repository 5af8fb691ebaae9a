/*
 * Fetches the home screen, app config, rating-invite state, red-point counts, invited friends,
 * yellow-page shops and activity banners. onHttpSuccess sorts each reply by request id into a
 * parsed object for the UI callback. home first shows a locally cached copy through onDBSuccess,
 * then posts with postAndCache, so a fresh reply follows under the same id 6068. The static
 * appConfig supplies the ver parameter to three of the requests. The static redHashMap is shared
 * by all instances and rebuilt on every 6077 reply.
 */
package com.norraria.lelailife.factory;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.AppConfig;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Banner;
import com.norraria.lelailife.entity.BuddyBean;
import com.norraria.lelailife.entity.FiveEvaluationBean;
import com.norraria.lelailife.entity.HomeInfo;
import com.norraria.lelailife.entity.NearCategoryBean;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.RedPointBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFactory extends NorrariaFactory {
	/**
	 * Static, so every HomeFactory reads the same config object; config, isNeedEvaluation and
	 * saveInviteRate all take their ver value from it.
	 */
	public static AppConfig appConfig = new AppConfig();

	public HomeFactory(UIRequestDataCallBack mUIRequestDataCallBack) {
		super(mUIRequestDataCallBack);
	}

	/**
	 * Maps a red-point type to its count. The same map instance is passed to the UI, so any holder
	 * of it sees its contents change on the next 6077 reply.
	 */
	public static HashMap<String,String> redHashMap = new HashMap<>();

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norraRiaHttpResponse) {
		Object resultObject = null;
		switch (requestId) {

		case 6068:
			HomeInfo homeInfo = HomeInfo.parseHome(norraRiaHttpResponse.getData());
			if(homeInfo != null){
				// The server time is attached only when parsing produced a HomeInfo; a null result
				// is passed on as is.
				homeInfo.setServiceTime(norraRiaHttpResponse.getTime());
			}
			resultObject = homeInfo;
			break;

		/**
		 *banner接口
		 */
		case 6020:
			List<Banner> banners = Banner.parseBanners(norraRiaHttpResponse.getData());
			resultObject = banners;
			break;

			/**
		 * app 配置
		 */
		case 6067:
			// Config is stored statically through AppConfig rather than returned. resultObject
			// stays null, so listeners learn of the update from the APP_CONFIG broadcast, and the
			// UI callback still gets a success carrying null.
			AppConfig.parseAppConfig(norraRiaHttpResponse.getData(),false);
			BroadcastUtil.sendBroadCast("APP_CONFIG");


			break;
		/**
		 * 是否需要评价
		 */
		case 6078:
			FiveEvaluationBean fiveEvaluationBean = null;
			Gson gson = new Gson();
			fiveEvaluationBean = gson.fromJson(norraRiaHttpResponse.getData(),FiveEvaluationBean.class);
			resultObject = fiveEvaluationBean;
			break;
			/**
			 * 好友邀请红点,好友我的界面,优惠券红点
			 */
		case 6077:
			Type listType = new TypeToken<List<RedPointBean>>() {}.getType();
			gson = new Gson();
			List<RedPointBean> redPointBeen = gson.fromJson(norraRiaHttpResponse.getData(),listType);
			// Every non-null key is removed before refilling, so types missing from the new reply
			// lose their old counts. For example, {a:1, b:2} followed by a reply of [{a,3}]
			// becomes {a:3}.
			Iterator<String> iterator = redHashMap.keySet().iterator();
			while (iterator.hasNext()){
				String key = iterator.next();
				if (key != null){
					iterator.remove();
				}
			}
			// A null list leaves the map empty. When a type appears twice, the later entry
			// overwrites the earlier count.
			for (int i = 0; redPointBeen != null && i < redPointBeen.size(); i ++) {
				redHashMap.put(redPointBeen.get(i).getType(),redPointBeen.get(i).getCount());
			}
			resultObject = redHashMap;
			break;
			/**
			 * 提交好评
			 */
		case 6079:
			resultObject = norraRiaHttpResponse.getData();
			break;
			/**
			 * 获取好友信息
			 */
		case 6080:
			Type listType2 = new TypeToken<List<BuddyBean>>() {}.getType();
			gson = new Gson();
			List<BuddyBean> friendlists = gson.fromJson(norraRiaHttpResponse.getData(),listType2);
			resultObject = friendlists;
			break;
			/**
			 * 获取首页banner
			 */
		/**
		 * 附近分类商家（黄页），分页
		 */
		case 6066:
			try {
				JSONObject yellow = new JSONObject(norraRiaHttpResponse.getData());
				// A missing "pagination" or "items" key throws JSONException and goes to the catch
				// below.
				NorrariaPageInfo pageInfo = NorrariaPageInfo.parseNorrariaPageInfo(yellow.getJSONObject("pagination"));
				ArrayList<NearCategoryBean> shops = new Gson().fromJson(yellow.getString("items"),
						new TypeToken<ArrayList<NearCategoryBean>>() {}.getType());
				pageInfo.setData(shops);
				resultObject = pageInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				// The early return skips the shared success call at the end, so the UI sees only
				// the failure.
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "解析出错");
				return;
			}
			break;
		case 6083:
			try {
				JSONObject jb = new JSONObject(norraRiaHttpResponse.getData());
				// jb.get returns the raw value under "url", which need not be a String. On a JSON
				// error resultObject stays null and the success is still sent with null.
				resultObject = jb.get("url");;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestId, resultObject);
	}

	/**
	 * 获取附近分类的商家（黄页）
	 * @param cityId 城市id
	 * @param cid 分类id
	 * @param page 页码
	 */
	public void getYellowData(String cityId, String cid, int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.CityId, cityId);
		params.put(HttpStringConstant.Cid, cid);
		params.put(HttpStringConstant.Page, page);
		NorrariaHttpUtil.post(6066, "catalog.yellowData", params, 0, mNorrariaHttpCallBack);
	}

	public void home(Object storeId, Object latitude, Object longitude) {

		// Both coordinates go through LBSUtil.gaoDeToBaidu, and the converted pair, not the raw
		// arguments, is what gets sent.
		LatLng latLng = LBSUtil.gaoDeToBaidu(StringUtil.str2Double(latitude.toString()),StringUtil.str2Double(longitude.toString()));

		HashMap<String, Object> params = new HashMap<String, Object>();

		// Each key first gets an empty string, so all three keys are present even when an argument
		// is null. The same map is then used for both the cache lookup and the post.
		params.put(HttpStringConstant.StoreId, "");
		if (storeId != null)
			params.put(HttpStringConstant.StoreId, storeId);
		params.put("lat", "");
		if (latitude != null)
			params.put("lat", latLng.latitude);
		params.put("lng", "");
		if (longitude != null)
			params.put("lng", latLng.longitude);

		// 将原来的拿出来显示
		LocalJsonString localJsonString = LocalJsonUtil.getLocalJsonString(
				"core.home304", params,
				0);
		// The cached home data is delivered through onDBSuccess under id 6068 before the network
		// post. One call can therefore give the UI two results: cached first, fresh later through
		// onHttpSuccess.
		if (localJsonString != null && localJsonString.getJsonData() != null) {
			HomeInfo localObject = HomeInfo.parseHome(localJsonString
					.getJsonData());
			mUIRequestDataCallBack.onDBSuccess(6068,
					localObject);
		}

		// This uses the same method name and parameter map that were used for the cache lookup
		// above.
		NorrariaHttpUtil.postAndCache(
				6068,
				"core.home304",
				params,
				0,
				mNorrariaHttpCallBack);
	}

	/**
	 * 获取app配置
	 */
	public void config(int system, int ver) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The version sent comes from the static appConfig.
		params.put(HttpStringConstant.Ver, appConfig.getVer());
		NorrariaHttpUtil.post(6067, "core.config",
				params,0, mNorrariaHttpCallBack);
	}


	/**
	 * 是否需要评论
	 */
	public void isNeedEvaluation() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Ver, appConfig.getVer());
		NorrariaHttpUtil.post(6078, "customers.inviteRate",
				params,0, mNorrariaHttpCallBack);
	}
	/**
	 * 提交好评邀请
	 */
	public void saveInviteRate(String userId ) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Ver, appConfig.getVer());
		NorrariaHttpUtil.post(6079, "customers.saveInviteRate",
				params,0, mNorrariaHttpCallBack);
	}
	/**
	 * 好友邀请
	 * 我的界面的优惠券
	 */
	public void getRedpointList(String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sent with an empty parameter map; the reply is handled by case 6077, which rebuilds
		// redHashMap.
		NorrariaHttpUtil.post(6077, "customers.getRedpointList",
				params,1, mNorrariaHttpCallBack);
	}
	/**
	 * 获取好友邀请信息
	 */
	public void getInviteCustomerList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		NorrariaHttpUtil.post(6080, "customers.getInviteCustomerList",
				params,1, mNorrariaHttpCallBack);
	}
	/**
	 * 获取首页banner
	 */
	public void getHomeActivityBanner(Object storeId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, storeId);
		NorrariaHttpUtil.post(6083, "banner.getHomeActivityBanner",
				params,1, mNorrariaHttpCallBack);
	}

	/**
	 * 首页banner展示成功消息
	 */
	public void loadBannerPageSuccess(Object storeId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, storeId);
		// Id 6084 has no case in onHttpSuccess, so its reply reaches the UI with a null result.
		NorrariaHttpUtil.post(6084, "banner.loadBannerPageSuccess",
				params,1, mNorrariaHttpCallBack);
	}

}
