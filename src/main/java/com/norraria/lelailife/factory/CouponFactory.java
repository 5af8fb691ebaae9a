/*
 * Wraps wallet requests (redeeming a coupon code, listing coupons, and paging through balance
 * records) and turns each reply into the object the UI callback expects. Request types link each
 * sender to its parsing branch: 6074 redeem, 6075 coupon list, 6076 balance log.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.wallet.Coupon;
import com.norraria.lelailife.ui.activity.wallet.WalletRecordPage;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFactory extends NorrariaFactory {

	public CouponFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestType,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestType) {
		case 6074:
			try {
				JSONObject data = new JSONObject(norraRiaHttpResponse.getData());
				// The redeem reply carries its own code and message. Code 0 passes the message on
				// as the success result; any other code is reported as a failure with the server's
				// code and message.
				int code = data.getInt(HttpStringConstant.Code);
				String msg = data.getString(HttpStringConstant.MSG);
				if (code == 0) {
					successObject = msg;
				} else {
					mUIRequestDataCallBack
							.onHttpFailed(requestType, code, msg);
					return;
				}
			} catch (JSONException e) {
				// A reply that is not a JSON object with these fields is reported with code -1
				// instead.
				mUIRequestDataCallBack.onHttpFailed(requestType,
						-1, "解析出错");
				e.printStackTrace();
				return;
			}
			break;
		case 6075:
			// The result is null unless the data is a JSON array.
			successObject = parseCouponList(norraRiaHttpResponse.getData());
			break;
		case 6076:
			WalletRecordPage page = parseWalletRecordList(norraRiaHttpResponse
					.getData());
			// page is null when data is not a JSON object. Otherwise the response time is copied
			// onto the page.
			if (page != null) {
				page.setTime(norraRiaHttpResponse.getTime());
			}
			successObject = page;
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
	}

	public void couponRedeem(Object customer_id, Object coupon_code) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.coupon_code, coupon_code);
		NorrariaHttpUtil.post(6074,
				"customers.couponRedeem", hashMap, 1,
				mNorrariaHttpCallBack);
	}

	public void getBalanceLog(Object customer_id, Object page, Object time) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HttpStringConstant.Page, page);
		// Both values go into the map as they are, with no null check, unlike the state in
		// couponList.
		hashMap.put(HttpStringConstant.Time, time);
		NorrariaHttpUtil.post(6076, "customers.getBalanceLog",
				hashMap, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 兑换码/红包列表
	 * 
	 * @param state
	 *            可为 null，此时传空字符串
	 */
	public void couponList(Object customer_id, Object state) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// State defaults to an empty string and is overwritten only when a value is given, so the
		// key is always present.
		hashMap.put(HttpStringConstant.State, "");
		if (state != null) {
			hashMap.put(HttpStringConstant.State, state);
		}
		NorrariaHttpUtil.post(6075, "customers.couponList",
				hashMap, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 获取红包/兑换码列表
	 */
	private ArrayList<Coupon> parseCouponList(String jsonStr) {
		// Input that is not a JSON array leaves the result null rather than an empty list, so the
		// 6075 callback may receive null.
		ArrayList<Coupon> list = null;
		if (StringUtil.isJsonArray(jsonStr)) {
			Gson gson = new Gson();
			list = gson.fromJson(jsonStr, new TypeToken<ArrayList<Coupon>>() {
			}.getType());
		}
		return list;
	}

	/**
	 * 获取钱包收支
	 */
	private WalletRecordPage parseWalletRecordList(String jsonStr) {
		WalletRecordPage page = null;
		// Returns null unless data passes isJsonObject.
		if (StringUtil.isJsonObject(jsonStr)) {
			Gson gson = new Gson();
			page = gson.fromJson(jsonStr,
					new TypeToken<WalletRecordPage>() {
					}.getType());
		}
		return page;
	}

}
