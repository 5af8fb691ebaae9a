package com.norraria.lelailife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.service.SmsService;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.manager.SnapStateManager;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * Base of the app's tests: the replacement backend on a free port, the app pointed at it after
 * Robolectric created the Application from the manifest, and the location fix of the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
	protected Backend backend;

	/**
	 * Robolectric makes a new Application for each test but keeps the app's static state: the
	 * database singletons (bound to the last test's context), the signed-in user and the screens.
	 */
	@Before
	public void resetStatics() throws Exception {
		String[] singletons = { "db.UserDBAction", "db.AddressDBAction", "db.ShoppingCarDBAction",
				"alarm.NorrariaAlarmDBAction", "cachedata.LocalJsonStringDBAction" };
		for (String name : singletons) {
			set(name, "dba", null);
			set(name, "dbh", null);
		}
		set("util.AppUpdateUtil", "appUpdateUtil", null);
		set("factory.UserFactory", "currentUser", new UserInfo());
		set("factory.OrderFactory", "currentOrder", null);
		set("factory.HomeFactory", "appConfig", new AppConfig());
		HomeFactory.redHashMap.clear();
		NorrariaLifeActivity.activities.clear();
		NorrariaLifeActivity.shoppingActivities.clear();
		NorrariaLifeActivity.clses.clear();
		NorrariaLifeActivity.urlIntent = null;
		MainActivity.stores = null;
		MainActivity.tempStore = null;
		MainActivity.currPosition = 0;
		IndexSupermarketFragment.mStore = null;
		OrderSubmitActivity.changeAddress = false;
		OrderSubmitActivity.currOrderInfo = null;
		SettingActivity.userLogout = false;
		// JVM-wide singletons: the badge counts and the snap sale of earlier tests.
		NumCornerManager.getInstance().changeStore();
		SnapStateManager.getInstance().setHomeSelection(null);
		SnapStateManager.getInstance().setHomeActivity(null);
		SnapStateManager.getInstance().setStore(null);
	}

	/** The code screens bind SmsService; the host hands them the service as a device would. */
	@Before
	public void serveSmsService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, SmsService.class);
		SmsService service = Robolectric.buildService(SmsService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SmsService.class), service.onBind(intent));
	}

	private static void set(String cls, String field, Object value) throws Exception {
		Field f = Class.forName("com.norraria.lelailife." + cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Before
	public void startBackend() {
		backend = Backend.start(0);
		HttpStringConstant.apiUrl = backend.url();
		LocationManagerProxy.setLocation(39.9219, 116.4436, "北京市", "北京市", "朝阳区", "光华路");
	}

	/**
	 * Stops the backend, then lets the app's own threads of this test (requests, downloads,
	 * database writes) end, so that none delivers its result into the next test. The home's snap
	 * countdown (a sleeping loop) ticks as long as its view lives.
	 */
	@After
	public void stopBackend() throws Exception {
		backend.stop();
		long end = System.currentTimeMillis() + 5000;
		for (Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
			String frames = Arrays.toString(each.getValue());
			if (each.getKey() != Thread.currentThread() && frames.contains("com.norraria.lelailife.")
					&& !frames.contains("java.lang.Thread.sleep")) {
				each.getKey().join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	/** Runs the main looper (and its delayed messages) until the condition holds or 10 s pass. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the app from its launcher screen (guide already seen) and returns MainActivity's controller. */
	protected static ActivityController<MainActivity> startMain() throws Exception {
		ValueStorage.put("version3.0", false);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next(splash)).setup();
	}

	/** The broadcasts sent with the action, in the order sent. */
	protected static List<Intent> broadcasts(String action) {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	/** Signs the seeded user in through the app's login request, as LoginActivity does. */
	protected static void signIn() throws Exception {
		new UserFactory(new UIRequestDataCallBack() {
			public void onHttpSuccess(int requestId, Object object) {
			}

			public void onHttpFailed(int requestId, int errorCode, Object object) {
			}

			public void onDBSuccess(int requestId, Object object) {
			}
		}).login("13800000000", MD5Util.MD5String("123456"));
		waitFor(() -> UserFactory.hasLogin());
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Posts a cmd to the backend as another device would, and returns its reply. */
	protected JsonObject call(String cmd, JsonObject params) throws Exception {
		JsonObject request = new JsonObject();
		request.addProperty("cmd", cmd);
		request.addProperty("ver", "3.0");
		request.add("params", params);
		JsonObject body = new JsonObject();
		body.addProperty("ver", "3.0");
		body.addProperty("data", request.toString());
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A private field's value (of the replacement backend or a part of it): data a test reads or gives it. */
	@SuppressWarnings("unchecked")
	protected static <T> T read(Object owner, String field) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The replacement backend's catalog (the parsed catalog.json), for data a test needs. */
	protected JsonObject catalog() throws Exception {
		return read(backend, "catalog");
	}

	protected static boolean shown(View view) {
		return view != null && view.isShown();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The views with the id under root (root included), in layout order. */
	protected static List<View> views(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/** The view with this id that is shown (a screen may hold one per tab), null when none. */
	protected static View shownView(Activity activity, int id) {
		for (View v : views(activity.getWindow().getDecorView(), id)) {
			if (v.isShown()) {
				return v;
			}
		}
		return null;
	}
}
