// Stand-in for the app's backend server, which can't be had: a small working replacement on the
// JDK's com.sun.net.httpserver at 127.0.0.1. It reads the body the app posts,
// {"ver":"3.0","data":"{\"cmd\":..,\"ver\":..,\"params\":{..}}"} (the NorrariaCUtil stand-in leaves
// data as plain JSON), runs the handler of the cmd and answers {code, msg, data, time, cmd}.
// Catalog data comes from stubs/backend/catalog.json (read relative to the project root); users,
// sessions, verification codes, addresses, orders, reviews, coupons and balances live in memory for
// the server's life. Handlers: Accounts, Catalog and Orders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {

	static final String PATH = "/api/rest/customer";
	static final String CATALOG = "stubs/backend/catalog.json";
	static final int PAGE_SIZE = 10;

	// Reply codes other than 0; the app's code handles 404, 2002, 3004 and 4003 itself.
	static final int FAILED = 1;
	static final int NO_STORE = 404;
	static final int SERVER_ERROR = 500;
	static final int UNKNOWN_CMD = 1001;
	static final int SIGNED_OUT = 2002;
	static final int NOT_IN_REGION = 3004;
	static final int CART_CHANGED = 4003;
	static final int NOT_FOUND = 4004;
	static final int NO_BALANCE = 5001;

	interface Handler {
		JsonElement handle(Req req);
	}

	/** A refused request: answered with its code and its message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}

		Fail(String msg) {
			this(FAILED, msg);
		}
	}

	static class User {
		int id;
		String phone, password = "", username, signature = "", picture = "", token = "";
		String inviteCode, invitedBy = "", openId = "", wxName = "", wxHead = "";
		double balance;
		long created;
		int rateCount;
		final List<JsonObject> addresses = new ArrayList<JsonObject>();
		final Set<String> favorites = new LinkedHashSet<String>();
		final List<JsonObject> coupons = new ArrayList<JsonObject>();
		final List<JsonObject> balanceLog = new ArrayList<JsonObject>();
		final Map<String, Integer> redeemed = new HashMap<String, Integer>();
	}

	/** One request: its params and the user its auth_token names. */
	static class Req {
		final Backend backend;
		final JsonObject params;
		/** The msg of a successful reply (the app shows it for some cmds). */
		String message = "";

		Req(Backend backend, JsonObject params) {
			this.backend = backend;
			this.params = params;
		}

		String str(String key) {
			return text(params, key);
		}

		int num(String key) {
			double value = dbl(key);
			return Double.isNaN(value) ? 0 : (int) value;
		}

		/** The number sent under key, NaN when it is missing or not a number. */
		double dbl(String key) {
			try {
				return Double.parseDouble(str(key));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		/** An array sent as JSON or as the text of one. */
		JsonArray array(String key) {
			JsonElement e = params.get(key);
			if (e != null && e.isJsonPrimitive()) {
				try {
					e = JsonParser.parseString(e.getAsString());
				} catch (RuntimeException notJson) {
					e = null;
				}
			}
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}

		String need(String key, String msg) {
			String value = str(key);
			if (value.isEmpty()) {
				throw new Fail(msg);
			}
			return value;
		}

		User user() {
			User user = userOrNull();
			if (user == null) {
				throw new Fail(SIGNED_OUT, "登录已失效，请重新登录");
			}
			return user;
		}

		User userOrNull() {
			String token = str("auth_token");
			if (token.isEmpty()) {
				return null;
			}
			String id = str("customer_id");
			for (User user : backend.users.values()) {
				if (token.equals(user.token)) {
					return id.isEmpty() || "0".equals(id) || id.equals(String.valueOf(user.id)) ? user : null;
				}
			}
			return null;
		}
	}

	final JsonObject catalog;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<JsonObject> reviews = new ArrayList<JsonObject>();
	final Random random = new Random();
	final Accounts accounts;
	final Catalog shop;
	final Orders orders;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private int lastId = 1000;
	private HttpServer server;

	private Backend(JsonObject catalog) {
		this.catalog = catalog;
		accounts = new Accounts(this);
		shop = new Catalog(this);
		orders = new Orders(this);
		accounts.seed();
		shop.seed();
	}

	/** Starts the server on 127.0.0.1 at port (0 for a free one) with the catalog's data. */
	public static Backend start(int port) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(CATALOG)), StandardCharsets.UTF_8);
			final Backend backend = new Backend(JsonParser.parseString(text).getAsJsonObject());
			backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			backend.server.createContext(PATH, backend::serve);
			backend.server.start();
			return backend;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The value for HttpStringConstant.apiUrl. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The last verification code sent to phone, null when none was. */
	public synchronized String smsCode(String phone) {
		return accounts.sentCode(phone);
	}

	/** The stores hand every accepted order to the courier (or set it out for pickup). */
	public synchronized void shipOrders() {
		orders.ship();
	}

	public void stop() {
		server.stop(0);
	}

	void on(String cmd, Handler handler) {
		handlers.put(cmd, handler);
	}

	int nextId() {
		return ++lastId;
	}

	private void serve(HttpExchange exchange) throws IOException {
		JsonObject reply;
		try {
			JsonObject request = readRequest(exchange.getRequestBody());
			JsonElement params = request.get("params");
			reply = answer(text(request, "cmd"),
					params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject());
		} catch (RuntimeException e) {
			reply = envelope(FAILED, "请求格式错误", JsonNull.INSTANCE, "");
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	/** {cmd, ver, params} from the JSON body {"ver", "data"} the app posts. */
	private static JsonObject readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
		JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
		if (data.isJsonPrimitive()) {
			data = JsonParser.parseString(data.getAsString());
		}
		return data.getAsJsonObject();
	}

	synchronized JsonObject answer(String cmd, JsonObject params) {
		Handler handler = handlers.get(cmd);
		try {
			if (handler == null) {
				throw new Fail(UNKNOWN_CMD, "接口不存在：" + cmd);
			}
			Req req = new Req(this, params);
			JsonElement data = handler.handle(req);
			return envelope(0, req.message, data == null ? JsonNull.INSTANCE : data, cmd);
		} catch (Fail f) {
			return envelope(f.code, f.getMessage(), JsonNull.INSTANCE, cmd);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return envelope(SERVER_ERROR, "服务器繁忙，请稍后再试", JsonNull.INSTANCE, cmd);
		}
	}

	private static JsonObject envelope(int code, String msg, JsonElement data, String cmd) {
		return json("code", code, "msg", msg, "data", data, "time", now() / 1000, "cmd", cmd);
	}

	// ---- catalog look-ups

	JsonObject store(String id) {
		return find(catalog.getAsJsonArray("stores"), "store_id", id);
	}

	/** The store, or the not-found failure. */
	JsonObject needStore(String id) {
		JsonObject store = store(id);
		if (store == null) {
			throw new Fail(NOT_FOUND, "店铺不存在");
		}
		return store;
	}

	JsonObject product(String id) {
		return find(catalog.getAsJsonArray("products"), "product_id", id);
	}

	List<JsonObject> products(String storeId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : catalog.getAsJsonArray("products")) {
			if (text(e.getAsJsonObject(), "store_id").equals(storeId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The full-reduction rule the product takes part in, null when none. */
	JsonObject rule(JsonObject product) {
		return find(catalog.getAsJsonArray("rules"), "rule_id", text(product, "rule_id"));
	}

	/** Metres from the store to the point, and whether the store delivers there. */
	static double distance(JsonObject store, double lat, double lng) {
		return distance(num(store, "lat"), num(store, "lng"), lat, lng);
	}

	static boolean delivers(JsonObject store, double lat, double lng) {
		return distance(store, lat, lng) <= num(store, "radius");
	}

	static JsonObject find(JsonArray array, String key, String value) {
		if (array != null && !value.isEmpty()) {
			for (JsonElement e : array) {
				if (text(e.getAsJsonObject(), key).equals(value)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	// ---- wallet

	/** Moves amount (negative to take) on the user's balance and logs it. */
	void wallet(User user, double amount, String title) {
		if (Math.abs(amount) < 0.005) {
			return;
		}
		user.balance = round2(user.balance + amount);
		user.balanceLog.add(0, json("title", title, "op", amount < 0 ? "-1" : "1", "amount", money(Math.abs(amount)),
				"balance", money(user.balance), "created_at", date(now(), "yyyy-MM-dd HH:mm"), "stamp", now()));
	}

	// ---- JSON and small helpers

	/** A JSON object of key, value pairs (String, Number, Boolean, JsonElement, Collection or null). */
	static JsonObject json(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.add((String) keyValues[i], toJson(keyValues[i + 1]));
		}
		return o;
	}

	static JsonElement toJson(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		} else if (value instanceof JsonElement) {
			return (JsonElement) value;
		} else if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		} else if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		} else if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			for (Object item : (Collection<?>) value) {
				array.add(toJson(item));
			}
			return array;
		}
		return new JsonPrimitive(value.toString());
	}

	/** The value under key as text, "" when missing or null. */
	static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(text(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Items of page (1-based) of list, PAGE_SIZE a page. */
	static <T> List<T> slice(List<T> list, int page) {
		return slice(list, page, PAGE_SIZE);
	}

	static <T> List<T> slice(List<T> list, int page, int size) {
		int from = Math.min(list.size(), (Math.max(page, 1) - 1) * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** The pagination object the app reads (NorrariaPageInfo, Page). */
	static JsonObject pagination(int page, int total) {
		int last = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
		return json("current_page", Math.max(page, 1), "last_page", last, "total", total, "time", now() / 1000);
	}

	static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** A number as the cart page writes it: 49 as "49", 4.5 as "4.5". */
	static String plain(double value) {
		double r = round2(value);
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	static long now() {
		return new Date().getTime();
	}

	static String date(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String maskPhone(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	/** Straight-line metres between two points (haversine on a sphere of the equatorial radius). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** Baidu coordinates (what the app sends) to AMap coordinates (what the catalog holds). */
	static double[] fromBaidu(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] {z * Math.sin(theta), z * Math.cos(theta)};
	}

	static double[] toBaidu(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	/** A Baidu point sent by the app, as AMap coordinates; null when none was sent. */
	static double[] point(Req req) {
		double lat = req.dbl("lat"), lng = req.dbl("lng");
		// A blank position reaches the server as the conversion of (0, 0).
		if (Double.isNaN(lat) || Double.isNaN(lng) || (Math.abs(lat) < 1 && Math.abs(lng) < 1)) {
			return null;
		}
		return fromBaidu(lat, lng);
	}
}
