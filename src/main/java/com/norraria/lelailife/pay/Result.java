package com.norraria.lelailife.pay;

/**
 * 支付宝支付结果: reads the text PayTask returns, resultStatus={9000};memo={..};result={..}.
 * resultStatus "9000" means paid, "8000" still being confirmed; anything else failed or was
 * cancelled. A part that is missing stays "".
 */
public class Result {

	public String resultStatus = "";
	public String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text inside key={..}: up to the "};" that closes it, or to the last "}" for the last
	 * part, e.g. key memo in "memo={ok};result={}" gives "ok".
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (start < 0) {
			return "";
		}
		start = rawResult.indexOf(prefix, start) + prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return "";
		}
		return rawResult.substring(start, end);
	}
}
