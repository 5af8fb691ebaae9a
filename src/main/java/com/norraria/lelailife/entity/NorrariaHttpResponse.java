package com.norraria.lelailife.entity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope every API call returns: {"code":0,"msg":"","data":..,"time":..,"cmd":..}.
 * code 0 is success and 2002 a signed-out session; data is handed on as text for the factories
 * to parse.
 */
public class NorrariaHttpResponse {

	private int code;
	private String msg;
	private String data;
	private long time;
	private String cmd;
	private HashMap<String, Object> params;
	private int pageIndex;

	/**
	 * Reads a reply. Returns null when the text is not a JSON object or carries no numeric code.
	 * data is the JSON text of the value: an object or array as JSON, a JSON string as its plain
	 * text, null as "null", and "" when the key is absent. msg and cmd default to "", time to 0.
	 */
	public static NorrariaHttpResponse parseNorraRiaHttpResponse(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			NorrariaHttpResponse response = new NorrariaHttpResponse();
			response.code = jsonObject.getInt("code");
			response.msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
			response.data = jsonObject.optString("data");
			response.time = jsonObject.optLong("time");
			response.cmd = jsonObject.isNull("cmd") ? "" : jsonObject.optString("cmd");
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	/**
	 * Server time of the reply; the first page of a list keeps it and sends it back with later
	 * pages.
	 */
	public long getTime() {
		return time;
	}

	public String getCmd() {
		return cmd;
	}

	/**
	 * The params the request was sent with.
	 */
	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	/**
	 * The page the request asked for.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
