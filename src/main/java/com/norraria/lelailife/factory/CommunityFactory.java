/*
 * Fetches community search results from region.communities and parses them with Gson into
 * CommunityBean. For the first page it first replays any locally cached JSON through onDBSuccess
 * and then requests fresh data with caching, so the UI can receive two results for one call.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.CommunityBean;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityFactory extends NorrariaFactory {

	public CommunityFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	/**
	 * Currently selected community, shared process-wide; AddressFactory.getNearAddressInfo reads
	 * its lat and lng as the reference point.
	 */
	public static CommnumityItemBean selectCommnumityItemBean = null;
	
	@Override
	public void onHttpSuccess(int requestType,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestType) {
		case 6019:
			Gson gson = new Gson();
			// Empty data is turned into a bean with an empty list, so the UI never gets null for
			// this type.
			if (StringUtil.isNull2(norraRiaHttpResponse.getData())) {
				CommunityBean bean = new CommunityBean();
				bean.setList(new ArrayList<CommnumityItemBean>());
				successObject = bean;
				mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
				return;
			}
			CommunityBean communityBean = gson
					.fromJson(norraRiaHttpResponse.getData(), CommunityBean.class);
			successObject = communityBean;
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
	}

	public void getCommnumityByHttp(String city_id, String keywords,
			String lat, String lng, int page_index, int page_size) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.CityId, city_id);
		hashMap.put("keyword", keywords);
		hashMap.put("lat", lat);
		hashMap.put("lng", lng);
		hashMap.put(HttpStringConstant.PageIndex, page_index);
		hashMap.put(HttpStringConstant.PageSize, page_size);
		// Only page 1 uses the cache; later pages always go straight to the network with a plain
		// post.
		if (page_index == 1) {
			LocalJsonString jsonString = LocalJsonUtil.getLocalJsonString(
					"region.communities", hashMap, 0);
			if (jsonString != null
					&& !StringUtil.isNull2(jsonString.getJsonData())) {
				Gson gson = new Gson();
				CommunityBean communityBean = gson.fromJson(
						jsonString.getJsonData(), CommunityBean.class);
				mUIRequestDataCallBack.onDBSuccess(6019,
						communityBean);
			}
			// Runs even when cached data was already delivered, so the network result still
			// arrives through onHttpSuccess.
			NorrariaHttpUtil.postAndCache(6019,
					"region.communities", hashMap, 0,
					mNorrariaHttpCallBack);
		} else {
			NorrariaHttpUtil.post(6019, "region.communities",
					hashMap, 0, mNorrariaHttpCallBack);
		}
	}
}
