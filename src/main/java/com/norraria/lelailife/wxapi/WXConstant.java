/*
 * Holds the WeChat app ID, partner number and app secret as constants.
 */
package com.norraria.lelailife.wxapi;

public class WXConstant {
	/**
	 * 微信APP_ID
	 */

	public static final String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 商户号
	 */
	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

	/**
	 * 应用APP_SECRET
	 */
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
}
