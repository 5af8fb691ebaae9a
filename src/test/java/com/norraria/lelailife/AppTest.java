package com.norraria.lelailife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.LocationManagerProxy;
import com.norraria.lelailife.constant.HttpStringConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

	@Before
	public void startBackend() {
		backend = Backend.start(0);
		HttpStringConstant.apiUrl = backend.url();
		LocationManagerProxy.setLocation(39.9219, 116.4436, "北京市", "北京市", "朝阳区", "光华路");
	}

	@After
	public void stopBackend() {
		backend.stop();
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

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static boolean shown(View view) {
		return view != null && view.isShown();
	}
}
