/*
 * Requests a category's subcategories and its paged store list, then turns each reply into a typed
 * result for the UI callback. For the first store page, any locally cached JSON for the same
 * method and parameters is parsed and handed to onDBSuccess. The request is then sent with
 * postAndCache; later pages use plain post. onHttpSuccess picks the parser by request id: Gson for
 * 6036, and getNorrariaPageInfoData for 6039 and 6057. That parser reports onHttpFailed on
 * malformed JSON, so a bad network reply reaches the UI as a failure followed by an empty one-page
 * success.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.FoodCategoryBean;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类及分类门店的数据请求
 * 
 */
public class CategoryFactory extends NorrariaFactory {

	public CategoryFactory(UIRequestDataCallBack mUIRequestDataCallBack) {
		super(mUIRequestDataCallBack);
	}

	/**
	 * Ids 6039 and 6057 yield a NorrariaPageInfo and 6036 yields a list of FoodCategoryBean. Any
	 * other id reaches the callback with a null result.
	 */
	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norraRiaHttpResponse) {
		// Stays null for any id not matched below, and is passed on as null.
		Object result = null;
		switch (requestId) {
		// 门店的子类
		case 6036: {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the element type FoodCategoryBean at runtime,
			// which a plain List.class could not carry.
			List<FoodCategoryBean> retList = gson.fromJson(norraRiaHttpResponse.getData(),
					new TypeToken<List<FoodCategoryBean>>() {
					}.getType());
			result = retList;
		}
			break;
		case 6039:
		case 6057:
			NorrariaPageInfo pageInfo = getNorrariaPageInfoData(requestId, norraRiaHttpResponse.getData());
			// Null here means getNorrariaPageInfoData has already called onHttpFailed with this
			// requestId.
			if (pageInfo == null) {
				// 如果解析失败，则当做一页处理，而且没有店铺
				pageInfo = new NorrariaPageInfo(0, 1);
				pageInfo.setData(new ArrayList<Shop>());
				mUIRequestDataCallBack.onHttpSuccess(requestId, pageInfo);
				// Returning here skips the shared call below, so the UI gets the empty page rather
				// than null.
				return;
			} else {
				if (pageInfo.getCurrentPage() == 1) {
					// Only page one takes the response time; later pages keep whatever time
					// parsing left in pageInfo.
					pageInfo.setTime(norraRiaHttpResponse.getTime());
				}
			}
			result = pageInfo;
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestId, result);
	}

	/**
	 * 控制层获取分类内容
	 * 
	 * @param parentId
	 *            分类的id号
	 */
	public void getSubCategories(int parentId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.ParentId, parentId);

		// The id 6036 is what onHttpSuccess switches on to choose the Gson list parsing.
		NorrariaHttpUtil.post(6036,
				"catalog.getSubCategories", params, 0, mNorrariaHttpCallBack);
	}

	/**
	 * 控制层获取列表
	 * 
	 * @param city_id
	 *            //城市的id号
	 * @param category_id
	 *            /分类的id号
	 * @param time
	 *            //时间戳
	 * @param page
	 *            //分页数
	 * @param sort_field
	 *            排序规则
	 * @param lng
	 *            //经度
	 * @param lat
	 *            //纬度
	 */
	public void categoryStores(String city_id, int category_id, String time,
			int page, int sort_field, String desc, String lng, String lat) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.CityId, city_id);
		params.put(HttpStringConstant.CategoryId, category_id);
		params.put(HttpStringConstant.Time, time);
		params.put(HttpStringConstant.Page, page);
		// The sort_field argument is sent under the key "sort_type".
		params.put("sort_type", sort_field);
		params.put("lng", lng);
		params.put("lat", lat);

		if (page == 1) {
			// The cache lookup is keyed by method name and the full params map, so any differing
			// value, such as time, gives a different entry.
			LocalJsonString jsonString = LocalJsonUtil.getLocalJsonString(
					"catalog.categoryStores", params, 0);
			int requestId = 6039;
			if (jsonString != null
					&& !StringUtil.isNull2(jsonString.getJsonData())) {
				NorrariaPageInfo pageInfo = getNorrariaPageInfoData(requestId,
						jsonString.getJsonData());
				// The cached parse can yield null, and then onDBSuccess receives null after
				// onHttpFailed was already called for 6039.
				mUIRequestDataCallBack.onDBSuccess(requestId, pageInfo);
			}

			// Only page one goes through postAndCache; other pages below use plain post with the
			// same id 6039.
			NorrariaHttpUtil.postAndCache(requestId,
					"catalog.categoryStores", params,
					0, mNorrariaHttpCallBack);
		} else {
			NorrariaHttpUtil.post(6039,
					"catalog.categoryStores", params,
					0, mNorrariaHttpCallBack);
		}
	}

	/**
	 * 控制层获取分类门店列表
	 * 
	 * @param city_id
	 *            //城市的id号
	 * @param category_id
	 *            //分类的id号
	 * @param lat
	 *            //纬度
	 * @param lng
	 *            //经度
	 * @param page
	 *            //分页数
	 * @param time
	 *            //时间戳
	 */
	public void categoryStores(String city_id, int category_id, String lat,
			String lng, int page, long time) {
		// Same keys as the other overload, but without sort or desc values and with time as a
		// long.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.CityId, city_id);
		params.put(HttpStringConstant.CategoryId, category_id);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put(HttpStringConstant.Page, page);
		params.put(HttpStringConstant.Time, time);

		if (page == 1) {
			LocalJsonString jsonString = LocalJsonUtil.getLocalJsonString(
					"catalog.categoryStores", params, 0);
			int requestId = 6039;
			if (jsonString != null
					&& !StringUtil.isNull2(jsonString.getJsonData())) {
				NorrariaPageInfo pageInfo = getNorrariaPageInfoData(requestId,
						jsonString.getJsonData());
				mUIRequestDataCallBack.onDBSuccess(requestId, pageInfo);
			}

			NorrariaHttpUtil.postAndCache(requestId,
					"catalog.categoryStores", params,
					0, mNorrariaHttpCallBack);
		} else {
			NorrariaHttpUtil.post(6039,
					"catalog.categoryStores", params,
					0, mNorrariaHttpCallBack);
		}
	}

	/**
	 * 解析分页信息和店铺列表
	 * 
	 * @param data
	 *            json数据
	 * @return 解析失败时返回null
	 */
	private NorrariaPageInfo getNorrariaPageInfoData(int requestId, String data) {
		NorrariaPageInfo pageInfo = null;
		// The keys "pagination", "list" and "items" are all required; getJSONObject and
		// getJSONArray throw JSONException when one is absent.
		try {
			JSONObject jsonObject = new JSONObject(data);
			// 分页数据
			pageInfo = NorrariaPageInfo.parseNorrariaPageInfo(jsonObject
					.getJSONObject("pagination"));

			// 店铺数据
			JSONArray shopArray = jsonObject.getJSONObject("list")
					.getJSONArray("items");
			pageInfo.setData(Shop.parseShops(shopArray));

		} catch (JSONException e) {
			e.printStackTrace();
			mUIRequestDataCallBack.onHttpFailed(requestId,
					0, "解析出错");
			// Reset to null because pagination may have parsed before the list lookup failed,
			// leaving a partly filled object.
			pageInfo = null;
		}
		return pageInfo;
	}

}
