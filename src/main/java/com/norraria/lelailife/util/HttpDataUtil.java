package com.norraria.lelailife.util;

import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.factory.UIRequestDataCallBack;

/**
 * Checks a successful reply before a factory parses it.
 */
public class HttpDataUtil {

	/**
	 * True when the reply carries data to parse. An empty reply ("", "null", "[]" or "{}") is
	 * reported to the UI as a failure with code 0 (nothing found) and an empty message, and
	 * false is returned.
	 */
	public static boolean dataNull(int requestType,
			UIRequestDataCallBack callBack, NorrariaHttpResponse response) {
		String data = response == null ? null : response.getData();
		boolean empty = StringUtil.isNull2(data);
		if (!empty) {
			String temp = data.replaceAll("\\s", "");
			empty = "[]".equals(temp) || "{}".equals(temp);
		}
		if (empty) {
			if (callBack != null) {
				callBack.onHttpFailed(requestType, 0, "");
			}
			return false;
		}
		return true;
	}
}
