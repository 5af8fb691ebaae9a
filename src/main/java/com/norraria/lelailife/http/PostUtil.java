/*
 * Serializes a parameter map to JSON, posts it through OKHttpUtil, and can store successful
 * replies in a local database keyed by the parameters.
 */
package com.norraria.lelailife.http;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonStringDBAction;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.ok.OKHttpUtil;
import com.norraria.lelailife.util.JsonTool;

import java.util.HashMap;

public class PostUtil {

	public static String getPostResponse(String url,
			HashMap<String, Object> param, boolean shouldCache)
			throws Exception {
		String jsonString = JsonTool.createJsonString(param);
		String strResult = getPostResponse(url, jsonString);

		if (shouldCache) {
			// Bodies starting with statusCode, replies that fail to parse and nonzero codes are
			// not cached; only the data part of a code 0 reply is stored, stamped with the current
			// time in milliseconds.
			if (strResult != null && !strResult.startsWith("statusCode")) {
				// 解析数据是否正确.
				NorrariaHttpResponse norraRiaHttpResponse = NorrariaHttpResponse
						.parseNorraRiaHttpResponse(strResult);
				if (norraRiaHttpResponse != null) {
					int code = norraRiaHttpResponse.getCode();
					String data = norraRiaHttpResponse.getData();
					if (code == 0) {
						// The cache key comes from the full request map, including cmd and ver.
						String params = LocalJsonUtil.getParamsString(param);
						LocalJsonString localJsonString = new LocalJsonString(
								params, data, System.currentTimeMillis());
						LocalJsonStringDBAction
								.getLocalJsonStringDBAction(
										NorrariaLifeApplication.appContext)
								.insertLocalJsonString(localJsonString);
					}
				}
			}
		}
		return strResult;
	}

	public static final String[] wapType = { "cmwap", "Uniwap", "ctwap",
			"3gwap" };

	/**
	 * Any exception from OKHttpUtil propagates to the caller.
	 */
	public static String getPostResponse(final String url,
			final String postStr) throws Exception {
		return OKHttpUtil.post(url, postStr);
	}
}
