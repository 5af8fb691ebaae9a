/*
 * Drives the request transport through real factories and checks both what reaches the screen and
 * what was sent. Each test starts a factory call, waits until the shared calls.lines list holds
 * the expected number of callbacks, and then inspects the captured JSON that the inherited sent
 * helper finds by command name. Canned replies are set per command in the replies map before the
 * call. Server-side failures are expected to add a contacts.eventReport request, but network
 * failures are not. The cache tests read the LocalData database directly through cachedRows.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.HomeInfo;
import com.norraria.lelailife.factory.FileFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The request transport (NorrariaHttpUtil, ExtraInfo, the reply envelope) and the reply cache. */
public class TransportTest extends InfraTest {
	/**
	 * JUnit builds a fresh test instance for each test method, so lines starts empty in every test
	 * and gathers the callbacks of all factories in arrival order.
	 */
	private final Calls calls = new Calls();

	@Test
	public void repliesReachTheScreenAndFailuresAreReported() throws Exception {
		FileFactory files = new FileFactory(calls);
		UserFactory users = new UserFactory(calls);
		files.update("1", "1.0");
		users.login("13800000000", MD5Util.MD5String("654321"));
		// The report request can be captured after the two callbacks arrive, so waiting for it too
		// keeps the event assertions from running early.
		waitFor(() -> calls.lines.size() == 2 && sent("contacts.eventReport") != null);
		// Lines are matched by content rather than by index, because the two replies can arrive in
		// either order.
		assertTrue(calls.lines.contains("ok 6052 []"));
		assertTrue(calls.lines.contains("fail 6004 1 密码错误"));
		// The failed login's original request is echoed under reqParams.params, so the phone
		// number sent to customers.login reappears inside the report.
		JSONObject event = sent("contacts.eventReport");
		assertEquals("9999", event.getString("event_id"));
		assertEquals("customers.login", event.getString("event_cmd"));
		JSONObject data = event.getJSONObject("event_data");
		assertEquals("1", data.getString("respCode"));
		assertEquals("密码错误", data.getString("respMsg"));
		assertEquals("13800000000",
				data.getJSONObject("reqParams").getJSONObject("params").getString("phone"));
	}

	@Test
	public void requestsCarryTheExtraInfoOfTheirFlagsAndCallerParamsWin() throws Exception {
		// A success envelope with null data is enough for changeUserName to get a reply, which
		// makes two callbacks in all.
		replies.put("customers.update", "{\"code\":0,\"msg\":\"\",\"data\":null}");
		UserFactory users = new UserFactory(calls);
		users.login("13800000000", MD5Util.MD5String("123456"));
		users.changeUserName(7, "新名字");
		waitFor(() -> calls.lines.size() == 2);
		// Login and update are built with different extra info. Login gets the app token and the
		// common device fields but no uid or device. The update's customer_id must be the 7 that
		// changeUserName passed, which is what the test name means by caller params winning.
		JSONObject login = sent("customers.login");
		assertEquals("norraria-app", login.getString("token"));
		assertFalse(login.has("uid") || login.has("device"));
		assertEquals(2, login.getInt("system"));
		for (String key : new String[] { "customer_id", "auth_token", "app_channel", "device_id",
				"app_ver", "system_ver" }) {
			assertTrue(key, login.has(key));
		}
		JSONObject update = sent("customers.update");
		assertEquals(0, update.getInt("uid"));
		assertEquals(7, update.getInt("customer_id"));
		assertFalse(update.has("token"));
	}

	@Test
	public void withoutANetworkTheFailureComesAtOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		new UserFactory(calls).login("13800000000", MD5Util.MD5String("123456"));
		// This is asserted with no wait right after login returns, so the no-network failure has
		// to be delivered before the call comes back.
		assertEquals("[fail 6004 1 当前网络不可用，请检查网络设置]", calls.lines.toString());
		// The sleep, then a trivially true waitFor, give any late request a chance to be recorded
		// before the test checks that none was sent.
		Thread.sleep(300);
		waitFor(() -> true);
		assertTrue(requests.isEmpty());
	}

	@Test
	public void oddRepliesStillReachTheScreen() throws Exception {
		UserFactory users = new UserFactory(calls);
		// A null msg still yields a failure line, with an empty message after the code.
		replies.put("customers.login", "{\"code\":3,\"msg\":null}");
		assertEquals("fail 6004 3 ", login(users));
		replies.put("customers.login", "{\"code\":500,\"msg\":\"系统繁忙(502)\"}");
		assertEquals("fail 6004 500 系统繁忙(502)", login(users));
		// The envelope code is 500, yet the test waits for a report whose respCode is 502, the
		// number inside the message's parentheses.
		waitFor(() -> sent("contacts.eventReport") != null
				&& "502".equals(sent("contacts.eventReport").getJSONObject("event_data").getString("respCode")));
		// A body that is not JSON becomes code 0 with the 数据为空 message, and that failure is
		// reported as well.
		replies.put("customers.login", "<html>");
		assertEquals("fail 6004 0 数据为空", login(users));
		waitFor(() -> "数据为空".equals(sent("contacts.eventReport").getJSONObject("event_data").getString("respMsg")));
		// An HTTP error counts as a network failure, which is not reported.
		HttpStringConstant.apiUrl = fileUrl("none");
		assertEquals("fail 6004 1 网络异常,请检查一下网络设置", login(users));
		Thread.sleep(300);
		waitFor(() -> true);
		// A report would go to the same apiUrl, so a single "none" entry shows that only the login
		// was requested.
		assertEquals("[none]", fileRequests.toString());
	}

	private String login(UserFactory users) throws Exception {
		// The size is taken before the call, so the line returned is this login's first callback
		// even when earlier lines are already in the list.
		final int n = calls.lines.size();
		users.login("13800000000", MD5Util.MD5String("123456"));
		waitFor(() -> calls.lines.size() > n);
		return calls.lines.get(n);
	}

	@Test
	public void homePageOneComesFromTheCacheFirst() throws Exception {
		HomeFactory home = new HomeFactory(calls);
		home.home(null, "39.9219", "116.4436");
		waitFor(() -> calls.lines.size() == 1);
		assertTrue(calls.lines.get(0).startsWith("ok 6068"));
		String[] row = cachedRows();
		// The cache key is the command plus its params, and the params leave out auth_token, so a
		// later token change still hits the same row.
		assertTrue(row[0], row[0].startsWith("cmd=core.home304params=app_channel="));
		assertFalse(row[0].contains("auth_token"));
		// Later, signed in under another token: the stored page shows before the reply.
		UserFactory.currentUser.setToken("another");
		home.home(null, "39.9219", "116.4436");
		assertEquals("db 6068", calls.lines.get(1));
		// The cached JSON is handed back already parsed into a HomeInfo, not as a string.
		assertTrue(calls.results.get(1) instanceof HomeInfo);
		// The network reply still follows as a third line after the cached one.
		waitFor(() -> calls.lines.size() == 3);
		assertTrue(calls.lines.get(2).startsWith("ok 6068"));
	}

	@Test
	public void emptyAndFailedRepliesAreNotServedFromTheCache() throws Exception {
		HomeFactory home = new HomeFactory(calls);
		// An empty data array counts as an empty reply, so the second call must produce a fresh
		// "ok" line rather than a "db" line.
		replies.put("core.home304", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
		home.home(null, "39.9219", "116.4436");
		waitFor(() -> calls.lines.size() == 1);
		home.home(null, "39.9219", "116.4436");
		waitFor(() -> calls.lines.size() == 2);
		assertEquals("ok 6068", calls.lines.get(1).substring(0, 7));
		// A failure at other coordinates must reach the screen as a failure and must not be
		// stored.
		replies.put("core.home304", "{\"code\":404,\"msg\":\"暂无门店\",\"data\":null}");
		home.home(null, "39.9834", "116.3162");
		waitFor(() -> calls.lines.size() == 3);
		assertEquals("fail 6068 404 暂无门店", calls.lines.get(2));
		// Rows fill two slots each, so half the array length is the row count. Exactly one row is
		// expected after these three calls.
		assertEquals(1, cachedRows().length / 2);
	}

	/** The cache table's rows as params, data, params, data... */
	private static String[] cachedRows() {
		Context app = RuntimeEnvironment.getApplication();
		// Opens the app's database file on its own, read-only, so the test sees what the cache
		// wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("LocalData").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT Params, JsonData FROM LocalJsonString", null);
		// The array is sized from getCount before iterating, and each row fills two consecutive
		// slots.
		String[] rows = new String[c.getCount() * 2];
		for (int i = 0; c.moveToNext(); i++) {
			rows[2 * i] = c.getString(0);
			rows[2 * i + 1] = c.getString(1);
		}
		c.close();
		db.close();
		return rows;
	}
}
