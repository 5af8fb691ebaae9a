package com.norraria.lelailife.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests, for the outside services that answer a URL with text.
 */
public class HttpUtil {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Fetches the URL and returns the reply body as UTF-8 text. A status other than 200 or a
	 * network error throws.
	 */
	public static String getResponse(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("statusCode " + code);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
