package com.norraria.lelailife.http.analysis;

import com.norraria.lelailife.util.JsonTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件: an event id, the command or page it concerns, its values and the time it happened
 * (seconds).
 */
public class Analysis {

	private String eventId;
	private String cmd;
	private HashMap<String, Object> params;
	private long time;

	public Analysis(String eventId, String cmd, HashMap<String, Object> params) {
		this.eventId = eventId;
		this.cmd = cmd;
		this.params = params == null ? new HashMap<String, Object>() : params;
		this.time = System.currentTimeMillis() / 1000;
	}

	/**
	 * The params of the contacts.eventReport request that uploads this event.
	 */
	HashMap<String, Object> toRequestParams() {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("event_id", eventId);
		request.put("event_cmd", cmd);
		request.put("event_time", time);
		request.put("event_data", params);
		return request;
	}

	/**
	 * The event as JSON, for keeping it until it can be uploaded.
	 */
	JSONObject toJson() throws JSONException {
		return JsonTool.createJsonObject(toRequestParams());
	}

	/**
	 * Reads an event kept by toJson; its original time stays.
	 */
	static Analysis fromJson(JSONObject object) throws JSONException {
		Analysis analysis = new Analysis(object.getString("event_id"),
				object.optString("event_cmd"), toMap(object.optJSONObject("event_data")));
		analysis.time = object.optLong("event_time", analysis.time);
		return analysis;
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (object == null) {
			return map;
		}
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}
}
