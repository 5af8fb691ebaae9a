package com.norraria.lelailife.ok;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts request bodies to the API through one shared OkHttp client.
 */
public class OKHttpUtil {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(20, TimeUnit.SECONDS)
			.writeTimeout(20, TimeUnit.SECONDS)
			.build();

	/**
	 * Posts body as JSON to url and returns the reply text. A status outside 2xx throws an
	 * IOException naming it, e.g. "statusCode 502"; a timeout throws SocketTimeoutException.
	 */
	public static String post(String url, String body) throws Exception {
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(JSON, body == null ? "" : body)).build();
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("statusCode " + response.code());
			}
			ResponseBody responseBody = response.body();
			return responseBody == null ? "" : responseBody.string();
		} finally {
			response.close();
		}
	}
}
