package com.norraria.lelailife.http;

import com.norraria.lelailife.entity.NorrariaHttpResponse;

/**
 * Invoked from NorrariaHttpUtil's handler, or directly by post when offline. id echoes the caller's
 * request id.
 */
public interface NorrariaHttpCallBack
{
	 void onSuccess(int id, NorrariaHttpResponse response);

	 void onFail(int id, int errorCode, String errorMessage);
}
