/*
 * Issues favorite (attention) requests for stores and converts the replies for the UI callback,
 * keyed by request type: 6042 add, 6043 remove, 6044 list. Add and remove report a fixed message
 * string; the list reply is parsed with Gson into Store objects.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.HttpDataUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;
import java.util.HashMap;

public class AttentionFactory extends NorrariaFactory {

	public AttentionFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestType,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestType) {
		case 6042:
			successObject = "关注商铺";
			break;
		case 6043:
			successObject = "取消关注";
			break;
		case 6044:
			// Parsing happens only when HttpDataUtil.dataNull returns true; otherwise the method
			// returns without calling onHttpSuccess, leaving any reporting to dataNull, which is
			// given the callback.
			if (HttpDataUtil.dataNull(requestType, mUIRequestDataCallBack,
					norraRiaHttpResponse)) {
				Gson gson = new Gson();
				ArrayList<Store> storeBeans = gson.fromJson(
						norraRiaHttpResponse.getData(),
						new TypeToken<ArrayList<Store>>() {
						}.getType());
				successObject = storeBeans;
			} else {
				return;
			}
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
	}

	public void getAttentionList(int user_id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The list is filtered by the city id saved in ValueStorage, falling back to "11" when
		// none is stored.
		hashMap.put(HttpStringConstant.CityId,
				ValueStorage.getString(HttpStringConstant.CityId, "11"));
		NorrariaHttpUtil.post(6044,
				"favorites.getCustomerFavoritesV30", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	/**
	 * The type and id pair identifies what to favorite; removeAttention sends the same two fields.
	 */
	public void addAttention(int user_id, int type, String id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.Type, type);
		hashMap.put(HttpStringConstant.Id, id);
		NorrariaHttpUtil.post(6042, "favorites.addFavorites",
				hashMap, 1, mNorrariaHttpCallBack);
	}

	public void removeAttention(int user_id, int type, String id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.Type, type);
		hashMap.put(HttpStringConstant.Id, id);
		NorrariaHttpUtil.post(6043,
				"favorites.removeFavorites", hashMap, 1,
				mNorrariaHttpCallBack);
	}
}
