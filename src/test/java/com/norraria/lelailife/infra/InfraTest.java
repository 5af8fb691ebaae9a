package com.norraria.lelailife.infra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the transport and service tests: a local server the app posts to instead of the
 * backend. It records each request ({cmd, ver, params}), answers the cmds put in {@link #replies}
 * with that body itself and hands every other request on to the backend. Under /f/ it serves the
 * bytes put in {@link #files} (a download, a picture, a page) and counts the requests.
 */
public abstract class InfraTest extends AppTest {
	protected final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	protected final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	protected final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	protected final List<String> fileRequests = new CopyOnWriteArrayList<String>();
	private HttpServer local;
	private String base;
	private static int pageCalls;

	@Before
	public void startLocal() throws Exception {
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/api", this::api);
		local.createContext("/f/", this::file);
		local.start();
		base = "http://127.0.0.1:" + local.getAddress().getPort();
		HttpStringConstant.apiUrl = base + "/api";
	}

	@After
	public void stopLocal() {
		local.stop(0);
	}

	protected String fileUrl(String name) {
		return base + "/f/" + name;
	}

	/** The params of the last request of cmd, null when none was sent. */
	protected JSONObject sent(String cmd) throws Exception {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (cmd.equals(requests.get(i).getString("cmd"))) {
				return requests.get(i).getJSONObject("params");
			}
		}
		return null;
	}

	/**
	 * The page sends the app {cmd, params} under the "WebViewJavascript" handler, as the page's script
	 * does through the bridge's JavascriptInterface; the reply the page gets back, null when none.
	 */
	protected static JSONObject says(WebView view, String cmd, String params) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface("NorrariaBridgeNative");
		Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
		send.setAccessible(true);
		String id = "js_cb_" + (++pageCalls);
		send.invoke(bridge, "WebViewJavascript", "{\"cmd\":\"" + cmd + "\",\"params\":" + params + "}", id);
		shadowOf(Looper.getMainLooper()).idle();
		String js = shadowOf(view).getLastEvaluatedJavascript();
		String head = "window.NorrariaJSBridge._handleResponse(\"" + id + "\",";
		if (js == null || !js.startsWith(head)) {
			return null;
		}
		return new JSONObject(new JSONArray("[" + js.substring(head.length(), js.length() - 2) + "]").getString(0));
	}

	/** The same, sent by the page of a WebViewActivity. */
	protected static JSONObject says(WebViewActivity activity, String cmd, String params) throws Exception {
		return says((WebView) activity.findViewById(R.id.web_main_view), cmd, params);
	}

	/** What a factory hands its screen: "db 6068", "ok 6052 []", "fail 6004 1 <msg>", in order. */
	protected static class Calls implements UIRequestDataCallBack {
		public final List<String> lines = new CopyOnWriteArrayList<String>();
		public final List<Object> results = new CopyOnWriteArrayList<Object>();

		@Override
		public void onDBSuccess(int id, Object data) {
			lines.add("db " + id);
			results.add(data == null ? "null" : data);
		}

		@Override
		public void onHttpSuccess(int id, Object data) {
			lines.add("ok " + id + " " + data);
			results.add(data == null ? "null" : data);
		}

		@Override
		public void onHttpFailed(int id, int code, Object msg) {
			lines.add("fail " + id + " " + code + " " + msg);
		}
	}

	private void api(HttpExchange exchange) throws java.io.IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String out;
		try {
			JSONObject request = new JSONObject(
					new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("data"));
			requests.add(request);
			out = replies.get(request.getString("cmd"));
			if (out == null) {
				HttpURLConnection c = (HttpURLConnection) new URL(backend.url()).openConnection();
				c.setDoOutput(true);
				c.getOutputStream().write(body);
				out = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			out = "";
		}
		send(exchange, 200, out.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws java.io.IOException {
		String name = exchange.getRequestURI().getPath().substring(3);
		fileRequests.add(name);
		byte[] bytes = files.get(name);
		if (bytes == null) {
			send(exchange, 404, new byte[0]);
		} else if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		} else {
			send(exchange, 200, bytes);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws java.io.IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
