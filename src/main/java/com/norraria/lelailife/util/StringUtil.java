package com.norraria.lelailife.util;

import com.norraria.lelailife.NorrariaLifeApplication;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类: checks, conversions and small text helpers. None of them throws; a value that
 * cannot be read gives the neutral result (false, 0 or "").
 */
public class StringUtil {

	/** 11 digits starting with 1, e.g. "13800138000". */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/** An optional sign, digits and at most one decimal point, e.g. "12", "-3.5". */
	private static final Pattern NUMERIC = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");

	/**
	 * True for null and for "". Whitespace counts as content.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, "" and the text "null" that a JSON null turns into.
	 */
	public static boolean isNull(String str) {
		return isEmptyString(str) || "null".equals(str);
	}

	/**
	 * Looser than isNull: blank text and "null" in any case, with spaces around it, also count.
	 */
	public static boolean isNull2(String str) {
		if (str == null) {
			return true;
		}
		String temp = str.trim();
		return temp.length() == 0 || "null".equalsIgnoreCase(temp);
	}

	/**
	 * 是否是手机号码
	 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 是否是邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 是否是数字, e.g. "120" or "3.5"; blank text is not.
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str.trim()).matches();
	}

	/**
	 * True only for links that start with http:// or https:// and name a host.
	 */
	public static boolean isHttpUrl(String url) {
		if (isNull2(url)) {
			return false;
		}
		String temp = url.trim().toLowerCase();
		int start;
		if (temp.startsWith("http://")) {
			start = 7;
		} else if (temp.startsWith("https://")) {
			start = 8;
		} else {
			return false;
		}
		return temp.length() > start && temp.charAt(start) != '/';
	}

	/**
	 * True when the text parses as a JSON object.
	 */
	public static boolean isJsonObject(String str) {
		if (isNull2(str) || !str.trim().startsWith("{")) {
			return false;
		}
		try {
			new JSONObject(str);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * True when the text parses as a JSON array; "[]" is one.
	 */
	public static boolean isJsonArray(String str) {
		if (isNull2(str) || !str.trim().startsWith("[")) {
			return false;
		}
		try {
			new JSONArray(str);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Null-safe equality; two nulls are equal.
	 */
	public static boolean equals(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * Equality of two texts that are both present; a null on either side gives false.
	 */
	public static boolean strEqualsStr(String str1, String str2) {
		return str1 != null && str2 != null && str1.equals(str2);
	}

	/**
	 * 隐藏手机号码中间四位, e.g. "13800138000" gives "138****8000". Shorter text is returned as
	 * it is, null as "".
	 */
	public static String hidePhone(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Drops the administrative suffix (市, 区, 县) so the name matches the city and area tables
	 * with like, e.g. "北京市" gives "北京" and "朝阳区" gives "朝阳". Null gives "".
	 */
	public static String splitCity(String city) {
		if (city == null) {
			return "";
		}
		String temp = city.trim();
		if (temp.length() > 1
				&& (temp.endsWith("市") || temp.endsWith("区") || temp.endsWith("县"))) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	/**
	 * "12" gives 12; a decimal such as "12.8" gives 12; anything else gives 0.
	 */
	public static int str2Int(String str) {
		if (isNull2(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return (int) str2Double(str);
		}
	}

	public static long str2Long(String str) {
		if (isNull2(str)) {
			return 0;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return (long) str2Double(str);
		}
	}

	public static double str2Double(String str) {
		if (isNull2(str)) {
			return 0;
		}
		try {
			double value = Double.parseDouble(str.trim());
			return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float str2Float(String str) {
		return (float) str2Double(str);
	}

	/**
	 * A decimal text to its whole part, e.g. "5.00" gives 5 and "0.99" gives 0.
	 */
	public static int double2Int(String str) {
		return (int) str2Double(str);
	}

	/**
	 * The text of a string resource, read through the application context.
	 */
	public static String getString4ResId(int resId) {
		return NorrariaLifeApplication.appContext.getString(resId);
	}
}
