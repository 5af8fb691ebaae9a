/*
 * Looks up a cached response for a request. It builds the protocol map of cmd, ver and params,
 * where params merges ExtraInfo with the caller's map. It then flattens that map into a sorted
 * key=value string, which is used as the params key in LocalJsonStringDBAction.
 */
package com.norraria.lelailife.cachedata;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.http.ExtraInfo;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class LocalJsonUtil {
	
	public static LocalJsonString getLocalJsonString(String cmd, HashMap<String, Object> maps,int flag) {
		HashMap<String, Object> paramMap = getPostParamMap(cmd, maps,flag);
		String paramString = getParamsString(paramMap);
		LocalJsonString localJsonString = LocalJsonStringDBAction.getLocalJsonStringDBAction(NorrariaLifeApplication.appContext).getLocalJsonString(paramString);
		return  localJsonString;
	}
	

	/**
	 * A null or blank cmd returns an empty map, so ver and the business params are left out of the
	 * key entirely.
	 */
	private static HashMap<String, Object> getPostParamMap(String cmd, HashMap<String, Object> maps,int flag) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 1.协议参数
		if (cmd == null || "".equals(cmd.trim())) {
			return hashMap;
		}

		// 1.1协议参数-cmd命令
		hashMap.put(HttpStringConstant.Cmd, cmd);

		// 1.2协议参数-ver协议版本号
		hashMap.put(HttpStringConstant.Ver, HttpStringConstant.VerValue);

		// 2.业务参数params：{a=aValue,b=bValue}
		HashMap<String, Object> extroInfoHashMap = ExtraInfo.getExtroInfos(flag);
		if (maps != null) {
			// Caller entries overwrite ExtraInfo entries with the same key.
			extroInfoHashMap.putAll(maps);
		}

		hashMap.put(HttpStringConstant.Params, extroInfoHashMap);
		return hashMap;
	}

	/**
	 * Concatenates the sorted key=value pairs (nested maps flattened the same way),
	 * skipping empty keys and auth_token.
	 * 
	 * @param paramMap
	 * @return
	 */
	public static String getParamsString(HashMap<String, Object> paramMap) {
		List<String> list = new ArrayList<String>(paramMap.size());

		Set<Entry<String, Object>> es = paramMap.entrySet();
		String key;
		Object value;
		for (Entry<String, Object> entry : es) {
			key = entry.getKey();
			if (StringUtil.isEmptyString(entry.getKey())) {
				continue;
			}
			if (key.equals("auth_token"))
				continue;

			value = entry.getValue();
			if (value == null)
				value = "";
			if (value != null && value instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) value;
				// Nested maps are flattened recursively, so auth_token and empty keys are skipped
				// at every level.
				value = getParamsString(hashMap);
			}
			// Example: {cmd=x, params={b=2, a=1}} flattens params to "a=1b=2" and the whole map to
			// "cmd=xparams=a=1b=2".
			list.add(key + "=" + value.toString());
		}
		// Sorting makes the result independent of HashMap iteration order, so equal maps always
		// give the same cache key.
		Collections.sort(list);
		StringBuffer buffer = new StringBuffer();
		for (String string : list) {
			buffer.append(string);
		}
		return buffer.toString();
	}


}
