package com.norraria.lelailife.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers page messages that no registered handler takes: an error reply in the shape the app's
 * bridge replies use, {"cmd":..,"code":1000,"msg":"error","data":{}}, with the message's cmd.
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		if (function == null) {
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			String cmd = "";
			if (data != null) {
				try {
					cmd = new JSONObject(data).optString("cmd");
				} catch (JSONException e) {
					// Not a JSON message; answered without a cmd.
				}
			}
			reply.put("cmd", cmd);
			reply.put("code", 1000);
			reply.put("msg", "error");
			reply.put("data", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		function.onCallBack(reply.toString());
	}
}
