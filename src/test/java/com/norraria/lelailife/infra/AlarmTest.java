/*
 * Tests snap-sale reminders on Robolectric in two ways. The first test sets and cancels them from
 * a WebViewActivity page through product.notification, then checks the toasts, the page's product
 * list and the SNAPPING_ALARM rows. The second sets one through SnapStateManager's button clicks,
 * then starts NorrariaAlarmService and checks the single notification it posts. Both tests rely on
 * the @Before step that repoints and empties the singleton manager.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norraria.lelailife.alarm.NorrariaAlarm;
import com.norraria.lelailife.alarm.NorrariaAlarmDBAction;
import com.norraria.lelailife.alarm.NorrariaAlarmManager;
import com.norraria.lelailife.alarm.NorrariaAlarmService;
import com.norraria.lelailife.entity.HomeActivity;
import com.norraria.lelailife.entity.HomeSelection;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.manager.SnapStateManager;
import com.norraria.lelailife.ui.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Snap-sale reminders (NorrariaAlarmManager, the SNAPPING_ALARM table, NorrariaAlarmService).
 * The manager is a JVM-wide singleton made once with the Application of the test that first asked
 * for it; each test here points it at its own Application and empties its in-memory lists (the
 * table is new with each test's databases), as a fresh process would have it.
 */
public class AlarmTest extends InfraTest {
	/**
	 * The page the WebViewActivity opens. It is also sent as each reminder's url, and the
	 * service's notification must open it again.
	 */
	private static final String PAGE = "http://m.shop.example/h5/snap/index.html";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshAlarmManager() throws Exception {
		NorrariaAlarmManager manager = NorrariaAlarmManager.getInstance();
		// The singleton keeps the context it was first built with. Repointing it makes it write
		// into this test's databases rather than those of an earlier test.
		field("context").set(manager, app);
		((Map<?, ?>) field("alarmMap").get(manager)).clear();
		((Map<?, ?>) field("timesMapList").get(manager)).clear();
	}

	/**
	 * Looks up a private field of NorrariaAlarmManager by name and makes it accessible. A renamed
	 * field fails here with NoSuchFieldException.
	 */
	private static Field field(String name) throws Exception {
		Field f = NorrariaAlarmManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void aPageSetsListsAndCancelsReminders() throws Exception {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("url", PAGE)).setup().get();
		// One hour ahead, in epoch seconds, so the sale has not begun and the reminder is
		// accepted.
		long start = System.currentTimeMillis() / 1000 + 3600;
		// Action "1" adds a reminder, and code 0 is the acceptance.
		assertEquals(0, says(web, "product.notification", remind("1", "12", start)).getInt("code"));
		assertEquals("开抢前3分钟推送提醒", ShadowToast.getTextOfLatestToast());
		// "2" is not taken for the "12" already in the list.
		assertEquals(0, says(web, "product.notification", remind("1", "2", start)).getInt("code"));
		// One toast for each accepted reminder.
		assertEquals(2, ShadowToast.shownToastCount());
		// The list keeps the order of adding, joined by commas.
		assertEquals("12,2", products(web));
		List<NorrariaAlarm> rows = NorrariaAlarmDBAction.getDBAction(app).getAlarms();
		assertEquals(1, rows.size());
		// Both products share one row because they have the same activity and time, and the ids
		// are stored each followed by a comma.
		assertEquals("12,2,", rows.get(0).getProductIds());
		// The stored time is the start floored to a whole minute, in milliseconds: a start of
		// 1700003650 s gives 28333394 minutes, which is 1700003640000 ms.
		assertEquals((start / 60) * 60000, rows.get(0).getTime());

		// Action "0" cancels a single product.
		says(web, "product.notification", remind("0", "2", start));
		assertEquals("取消提醒成功", ShadowToast.getTextOfLatestToast());
		assertEquals("12", products(web));
		says(web, "product.notification", remind("0", "12", start));
		assertEquals("", products(web));
		// Cancelling the last product removes the row itself.
		assertTrue(NorrariaAlarmDBAction.getDBAction(app).getAlarms().isEmpty());
		// A sale that has begun takes no reminder.
		assertEquals(1000, says(web, "product.notification", remind("1", "12", start - 7200)).getInt("code"));
	}

	/**
	 * Builds the product.notification params. Every call uses activity_id "1_5", the same one
	 * products queries, so all reminders land in one list; time is sent as a string of epoch
	 * seconds.
	 */
	private static String remind(String action, String productId, long time) {
		return "{\"action\":\"" + action + "\",\"activity_id\":\"1_5\",\"product_id\":\"" + productId
				+ "\",\"time\":\"" + time + "\",\"url\":\"" + PAGE + "\"}";
	}

	/**
	 * Reads the page's reminder list for activity "1_5" as its comma-joined data.products string,
	 * which is empty when none is set.
	 */
	private String products(WebViewActivity web) throws Exception {
		JSONObject reply = says(web, "product.notificationList", "{\"activity_id\":\"1_5\"}");
		return reply.getJSONObject("data").getString("products");
	}

	@Test
	public void theServiceShowsTheReminderOfItsMinute() throws Exception {
		// The service reads the wall clock: the test keeps 10 s off the end of the minute.
		long second = System.currentTimeMillis() % 60000;
		// Past 50 s, it sleeps until 0.5 s into the next minute: at 55000 ms it sleeps 5500 ms.
		if (second > 50000) {
			Thread.sleep(60500 - second);
		}
		Gson gson = new Gson();
		SnapStateManager snap = SnapStateManager.getInstance();
		// Gson fills the store, activity and selection that snapStateClick reads, as JSON from the
		// server would.
		snap.setStore(gson.fromJson("{\"store_id\":\"1\"}", Store.class));
		snap.setHomeActivity(gson.fromJson("{\"url\":\"" + PAGE + "\"}", HomeActivity.class));
		// The sale starts in 3 minutes, so its reminder falls in this minute.
		snap.setHomeSelection(gson.fromJson("{\"section_id\":\"5\",\"start_time\":\""
				+ (System.currentTimeMillis() / 1000 + 180) + "\",\"products\":[{\"product_id\":103,\"state\":\"2\"}]}",
				HomeSelection.class));
		ShopDetailBean product = snap.getHomeSelection().getProducts().get(0);
		TextView button = new TextView(app);
		// Binds the button to the product, so the text set by each click can be read back.
		product.setText4State(button);
		Activity home = Robolectric.buildActivity(Activity.class).get();
		// Clicks toggle: set, cancel (with its toast), then set again, so exactly one reminder is
		// left for the service.
		snap.snapStateClick(home, product);
		assertEquals("取消提醒", button.getText().toString());
		snap.snapStateClick(home, product);
		assertEquals("提醒我", button.getText().toString());
		assertEquals("取消提醒成功", ShadowToast.getTextOfLatestToast());
		snap.snapStateClick(home, product);

		// A single start command makes the service look for reminders due in the current minute.
		Robolectric.buildService(NorrariaAlarmService.class).create().startCommand(0, 1);
		waitFor(() -> true);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("乐来抢购提醒", shown.get(0).tickerText);
		// The notification's content intent carries the page url and the "push" marker.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(PAGE, open.getStringExtra("url"));
		assertEquals("push", open.getStringExtra("push"));
		// Shown once: the reminder is gone.
		snap.setStateView(product);
		assertEquals("提醒我", button.getText().toString());
		// Showing the reminder also deleted its row.
		assertTrue(NorrariaAlarmDBAction.getDBAction(app).getAlarms().isEmpty());
	}
}
