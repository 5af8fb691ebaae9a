/*
 * Sends address-book requests to the server and turns their responses into objects for the UI
 * callback. Each public request method fills a parameter map and posts it with a numeric request
 * type; onHttpSuccess later switches on that same type to pick how the response data is parsed
 * before handing it to mUIRequestDataCallBack. Static helpers pick the saved address nearest the
 * community stored in CommunityFactory.selectCommnumityItemBean, and check whether an id is in the
 * current user's address book.
 */
package com.norraria.lelailife.factory;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressFactory extends NorrariaFactory {

	public AddressFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestType,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestType) {
		// Request type 6011, sent by getAddressBook2, yields the parsed address list.
		case 6011:
			successObject = AddressInfo.parseAddressInfos(norraRiaHttpResponse
					.getData());
			break;
		// Type 6012 is expected to carry a JSON object with book_id; if parsing fails the request
		// is reported as failed with code 0 and the success callback is skipped.
		case 6012:
			try {
				successObject = new JSONObject(norraRiaHttpResponse.getData())
						.getString("book_id");
			} catch (JSONException e) {
				e.printStackTrace();
				successObject = "新增地址失败";
				mUIRequestDataCallBack.onHttpFailed(requestType,
						0, (String) successObject);
				return;
			}
			break;
		case 6013:
			successObject = "修改地址成功";
			break;
		// Types without a case, such as 6014, 6015 and 6016, reach the callback with a null
		// result.
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
	}

	public void addAddressBook2(int user_id, AddressInfo addressInfo) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		hashMap.put(HttpStringConstant.CityId, addressInfo.getCityId());
		hashMap.put(HttpStringConstant.CityName, addressInfo.getCity());
		hashMap.put(HttpStringConstant.Street, addressInfo.getStreet());
		hashMap.put(HttpStringConstant.RegionId, addressInfo.getRegionId());
		hashMap.put(HttpStringConstant.RegionName, addressInfo.getRegion());
		hashMap.put(HttpStringConstant.DetailAddress,
				addressInfo.getDetailAddress());
		hashMap.put(HttpStringConstant.Phone, addressInfo.getPhoneNum());
		hashMap.put(HttpStringConstant.UserName, addressInfo.getPersonName());
		// Latitude and longitude are stored as strings on AddressInfo; they are parsed with
		// str2Double and passed through LBSUtil.gaoDeToBaidu, and the returned pair is what is
		// sent as lat and lng.
		LatLng latLng = LBSUtil.gaoDeToBaidu(
				StringUtil.str2Double(addressInfo.getLatitude()),
				StringUtil.str2Double(addressInfo.getLongitude()));
		hashMap.put("lat", latLng.latitude);
		hashMap.put("lng", latLng.longitude);
		hashMap.put("community_id", addressInfo.getCommunityId());
		NorrariaHttpUtil.post(6012,
				"customers.addAddressBook2", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void getAddressBook2(int user_id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		NorrariaHttpUtil.post(6011,
				"customers.getAddressBook2", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void updateAddressBook2(int user_id, AddressInfo addressInfo) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		hashMap.put(HttpStringConstant.AddressId, addressInfo.getId());
		hashMap.put(HttpStringConstant.CityId, addressInfo.getCityId());
		hashMap.put(HttpStringConstant.CityName, addressInfo.getCity());
		hashMap.put(HttpStringConstant.RegionId, addressInfo.getRegionId());
		hashMap.put(HttpStringConstant.RegionName, addressInfo.getRegion());
		hashMap.put(HttpStringConstant.Street, addressInfo.getStreet());
		hashMap.put(HttpStringConstant.DetailAddress,
				addressInfo.getDetailAddress());
		hashMap.put(HttpStringConstant.Phone, addressInfo.getPhoneNum());
		hashMap.put(HttpStringConstant.UserName, addressInfo.getPersonName());
		LatLng latLng = LBSUtil.gaoDeToBaidu(
				StringUtil.str2Double(addressInfo.getLatitude()),
				StringUtil.str2Double(addressInfo.getLongitude()));
		hashMap.put("lat", latLng.latitude);
		hashMap.put("lng", latLng.longitude);
		hashMap.put("community_id", addressInfo.getCommunityId());
		// Uses request type 6012, the same as addAddressBook2, so the response goes through the
		// book_id parsing in onHttpSuccess.
		NorrariaHttpUtil.post(6012,
				"customers.updateAddressBook2", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void deleteAddressBook(int user_id, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		hashMap.put(HttpStringConstant.AddressId, id);
		NorrariaHttpUtil.post(6015,
				"customers.deleteAddressBook", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void setDefaultAddressBook(int user_id, int addr_book_id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		hashMap.put(HttpStringConstant.AddressId, addr_book_id);
		NorrariaHttpUtil.post(6014,
				"customers.setDefaultAddress", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void getAddressBookById(int user_id, int addr_book_id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.UserId, user_id);
		hashMap.put(HttpStringConstant.AddressId, addr_book_id);
		NorrariaHttpUtil.post(6016,
				"RequestGetAddressBookById", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * 获取离我所选小区最近的地址
	 */
	public static AddressInfo getNearAddressInfo(
			ArrayList<AddressInfo> addressInfos) {
		// A null or empty list yields null without reading any shared state.
		if (addressInfos == null || addressInfos.size() == 0) {
			return null;
		}
		// Without a selected community the reference point stays at 0,0.
		double currentLat = 0;
		double currentLng = 0;
		if (CommunityFactory.selectCommnumityItemBean != null) {
			currentLat = StringUtil
					.str2Double(CommunityFactory.selectCommnumityItemBean
							.getLat());
			currentLng = StringUtil
					.str2Double(CommunityFactory.selectCommnumityItemBean
							.getLng());
		}
		AddressInfo nearInfo = null;
		int size = addressInfos.size();
		// The starting bound equals the value getAddressDistance returns for a null entry, so with
		// the strict comparison a null entry is never chosen, and ties keep the earlier address.
		double minDis = 1000000000;
		for (int i = 0; i < size; i++) {
			AddressInfo addressInfo = addressInfos.get(i);

			double dis = AddressFactory
					.getAddressDistance(addressInfo, currentLat, currentLng);
			if (dis < minDis) {
				minDis = dis;
				nearInfo = addressInfo;
			}
		}
		// The nearest address counts only if it lies within the configured match distance; for
		// example, distances 300 and 1200 with a match distance of 500 return the first address,
		// while a match distance of 200 returns null. HomeFactory.appConfig must be set before
		// this runs.
		if (Math.abs(minDis) < HomeFactory.appConfig.getMatch_distance()) {
			return nearInfo;
		}
		return null;
	}

	public static double getAddressDistance(AddressInfo addressInfo,
			double currentLat, double currentLng) {
		// A null address gets the 1000000000 sentinel so it loses to any real distance.
		if (addressInfo == null) {
			return 1000000000;
		}
		double lat = StringUtil.str2Double(addressInfo.getLatitude());
		double lng = StringUtil.str2Double(addressInfo.getLongitude());
		double distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng),
				new LatLng(currentLat, currentLng));
		return distance;
	}

	/**
	 * 判断地址簿中是否存在ID为id的地址
	 */
	public static boolean hasAddress(String id) {
		// Requires UserFactory.currentUser to be set. Each stored id is turned into a string with
		// + "" and compared to the given id, so "12" matches an address whose id is 12.
		ArrayList<AddressInfo> addressInfos = UserFactory.currentUser
				.getAddressInfos();
		if (addressInfos == null) {
			return false;
		}
		int addressSize = addressInfos.size();
		for (int i = 0; i < addressSize; i++) {
			AddressInfo info = addressInfos.get(i);
			if (StringUtil.equals(id, info.getId() + "")) {
				return true;
			}
		}
		return false;
	}

}
