/*
 * Runs product search: hot terms, keyword suggestions and paged shop results, and turns the
 * replies into objects for the UI. The request methods post under 6059, 6060 and 6058.
 * onHttpSuccess switches on that id, parses the data with Gson or org.json and then calls
 * mUIRequestDataCallBack.onHttpSuccess. hotResult first answers from the local JSON cache through
 * onDBSuccess and then asks the network, so the UI may receive the hot list twice.
 */
package com.norraria.lelailife.factory;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.HotBean;
import com.norraria.lelailife.entity.KeyWordsBean;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFatory extends NorrariaFactory {
	public SearchFatory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestId) {
		case 6059:// 搜索热点
			// When StringUtil.isNull2 accepts the data, the method returns with no callback at
			// all, so the UI gets neither success nor failure.
			if (StringUtil.isNull2(norraRiaHttpResponse.getData()))
				return;
			Gson gson = new Gson();
			List<HotBean> hotBeans = gson.fromJson(norraRiaHttpResponse.getData(),
					new TypeToken<List<HotBean>>() {
					}.getType());
			successObject = hotBeans;
			break;
		case 6060:// 搜索联想
			// Suggestions have no null check; Gson yields null for empty data, which is delivered
			// as success.
			Gson gsonLenvo = new Gson();
			List<KeyWordsBean> lenvoBeans = gsonLenvo.fromJson(
					norraRiaHttpResponse.getData(),
					new TypeToken<List<KeyWordsBean>>() {
					}.getType());
			successObject = lenvoBeans;
			break;

		case 6058:// 搜索结果：分页信息和店铺列表
			try {
				JSONObject dataObject = new JSONObject(norraRiaHttpResponse.getData());
				// The page info comes from pagination and its data from list.items via
				// Shop.parseShops. A missing part raises JSONException and becomes a 解析出错 failure.
				NorrariaPageInfo pageInfo = NorrariaPageInfo.parseNorrariaPageInfo(dataObject
						.getJSONObject("pagination"));
				pageInfo.setData(Shop.parseShops(dataObject.getJSONObject("list").getJSONArray("items")));
				successObject = pageInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, "解析出错");
				return;
			}
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestId, successObject);
	}

	public void searchResult(String key, String query_id, int cityId,
			String time, String lng, String lat, int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", key);
		params.put("query_id", query_id);
		params.put(HttpStringConstant.CityId, cityId);
		params.put(HttpStringConstant.Time, time);
		// lat and lng arrive as strings, are converted by StringUtil.str2Double and passed to
		// LBSUtil.gaoDeToBaidu latitude first; the converted point is what the server receives.
		LatLng latlnt = LBSUtil.gaoDeToBaidu(StringUtil.str2Double(lat),
				StringUtil.str2Double(lng));
		params.put("lat", latlnt.latitude);
		params.put("lng", latlnt.longitude);
		params.put(HttpStringConstant.Page, page);
		NorrariaHttpUtil.post(6058,
				"search.search", params, 0, mNorrariaHttpCallBack);
	}

	/**
	* 搜索热点，先返回本地缓存
	*/
	public void hotResult(String storeId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, storeId);
		LocalJsonString localJsonString = LocalJsonUtil.getLocalJsonString(
				"search.productPopularity", params, 0);
		// Cached hot terms go to onDBSuccess under 6059 before the request, and postAndCache is
		// sent whether or not a cache entry existed.
		if (localJsonString != null && localJsonString.getJsonData() != null) {
			Gson gson = new Gson();
			List<HotBean> hotBeans = gson.fromJson(
					localJsonString.getJsonData(),
					new TypeToken<List<HotBean>>() {
					}.getType());
			mUIRequestDataCallBack.onDBSuccess(
					6059, hotBeans);
		}
		NorrariaHttpUtil.postAndCache(
				6059,
				"search.productPopularity", params, 0,
				mNorrariaHttpCallBack);
	}

	public void searchLenvo(String key, String storeId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", key);
		params.put(HttpStringConstant.StoreId, storeId);
		NorrariaHttpUtil.post(6060,
				"search.productSuggestion", params, 0,
				mNorrariaHttpCallBack);
	}
}
