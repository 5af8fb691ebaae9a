/*
 * The success code, checked for both transport results and server replies.
 */
package com.norraria.lelailife.http;

public class ServiceErrorCode {

	public static final int SUCESS_EMPTY = 0; // 请求成功

}
