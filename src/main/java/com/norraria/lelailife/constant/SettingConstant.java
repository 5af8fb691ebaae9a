/*
 * String keys for settings; the three non-final ones can be reassigned at runtime, which changes
 * the key that later lookups use.
 */
package com.norraria.lelailife.constant;

public class SettingConstant {

	public static String pushOrNot = "pushOrNot";
	public static String DELETE_CACHE_OR_NOT = "delCacheOrNot";
	public static String NO_IMG_TYPE = "useNoImgOrNot";
	public static final String FirstSelectCommunity = "firstSelectCommunity";

	public static final String FirstUseVersion = "version3.0";
}
