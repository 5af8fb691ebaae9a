package com.norraria.lelailife.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;


/** Helpers of the account tests: typing, tapping, toasts, the seeded user's sign-in. */
public abstract class AccountTest extends AppTest {
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";

	/** A text message arrives in the inbox (the device's SMS provider stands here as a one-row table). */
	protected static void receiveSms(final String body) throws Exception {
		ContentProvider inbox = new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "body" });
				cursor.addRow(new Object[] { 1, "106900000000", body });
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ShadowContentResolver.registerProviderInternal("sms", inbox);
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view; the toast expected from it is then the latest one. */
	protected static void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	/**
	 * Runs the main looper until the reply's toast shows, without moving its clock: the reply
	 * comes in no time as the code countdowns see it, as on a device.
	 */
	protected static void waitToast(String text) throws Exception {
		for (int i = 0; i < 200 && !text.equals(toast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(text, toast());
	}

	/** Signs in through the login screen. */
	protected static void signIn(String phone, String password) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone_num, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		assertTrue(UserFactory.hasLogin());
	}

	protected static JsonObject params(String... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.addProperty(pairs[i], pairs[i + 1]);
		}
		return o;
	}

	/** The reply code of a password sign-in (phone and MD5 password as the app sends them). */
	protected int loginCode(String phone, String md5Password) throws Exception {
		return call("customers.login", params("phone", phone, "password", md5Password)).get("code").getAsInt();
	}
}
