/*
 * Covers four device-facing pieces. NorrariaPushMessageReceiver turns push JSON into
 * notifications. QuickLoginActivity fills its code field from an SMS inbox served by SmsProvider.
 * MainActivity leaves on a second back press within three seconds. Pictures are fetched from
 * InfraTest's /f/ server into BitmapUtil's cache and shown by SpaceImageDetailActivity. Settings
 * in ValueStorage switch off push messages and pictures.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.service.NorrariaPushMessageReceiver;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.SpaceImageDetailActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;
import com.norraria.lelailife.util.ActivityUtil;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Push messages, the SMS code autofill, the double-back exit and pictures. */
public class DeviceTest extends InfraTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPushMessageBecomesANotificationOpeningItsLink() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NorrariaPushMessageReceiver receiver = new NorrariaPushMessageReceiver();
		// A scheme with sid and pid opens the product details, with pid as product_id.
		receiver.onMessage(app, push("lelai://prod/info?sid=1&pid=104"), null);
		// Later messages are read back under id 0 too, so each one replaces the last.
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("车厘子到店", shown.tickerText);
		// contentView is a RemoteViews, so it is inflated to read its text.
		View content = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("新鲜车厘子今日特价", ((TextView) content.findViewById(R.id.notification_text)).getText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(104, open.getIntExtra("product_id", 0));
		assertEquals("push", open.getStringExtra("push"));
		// A link without parameters opens the app at its start, one it can't read at the tabs.
		receiver.onMessage(app, push("lelai://home"), null);
		assertEquals(SplashActivity.class.getName(), target(manager));
		receiver.onMessage(app, push("lelai://prod/info?sid"), null);
		assertEquals(MainActivity.class.getName(), target(manager));
		// With push messages turned off in the settings nothing is shown.
		manager.cancelAll();
		ValueStorage.put("pushOrNot", false);
		receiver.onMessage(app, push("lelai://home"), null);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	/**
	 * Builds the push JSON: title becomes the ticker, content the text, and scheme picks the
	 * screen to open.
	 */
	private static String push(String scheme) {
		return "{\"title\":\"车厘子到店\",\"content\":\"新鲜车厘子今日特价\",\"scheme\":\"" + scheme + "\"}";
	}

	private static String target(NotificationManager manager) {
		return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getComponent()
				.getClassName();
	}

	/** The device's SMS store, which the host lacks: an inbox table behind content://sms. */
	public static class SmsProvider extends ContentProvider {
		/**
		 * An in-memory database, created anew in each onCreate.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, type INTEGER, "
					+ "read INTEGER, date INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored, so every sms path reads the one table.
			return db.query("sms", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert("sms", null, values);
			// Content observers hear of the new message only through this notifyChange, and the
			// autofill test relies on it.
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.withAppendedPath(uri, String.valueOf(id));
		}

		@Override
		public String getType(Uri uri) {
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
	}

	@Test
	public void theCodeOfANewSmsFillsTheCodeField() throws Exception {
		Robolectric.buildContentProvider(SmsProvider.class).create("sms");
		QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		EditText code = (EditText) login.findViewById(R.id.quick_login_phone_signum);
		// The first message lacks the 【乐来】 tag the third one has, and the second is already read;
		// neither fills the field.
		sms("【快递】您的验证码 112233", 0, 1);
		sms("【乐来】验证码 445566，5分钟内有效", 1, 2);
		waitFor(() -> true);
		assertEquals("", code.getText().toString());
		// An unread message with the tag fills in its six digits.
		sms("【乐来】您的验证码 246810，5分钟内有效", 0, 3);
		waitFor(() -> "246810".equals(code.getText().toString()));
	}

	/**
	 * Inserts an incoming inbox row (type 1) with the given read flag and date.
	 */
	private void sms(String body, int read, long date) {
		ContentValues values = new ContentValues();
		values.put("address", "106900000000");
		values.put("body", body);
		values.put("type", 1);
		values.put("read", read);
		values.put("date", date);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	@Test
	public void backTwiceWithinThreeSecondsLeavesTheApp() throws Exception {
		Field last = ActivityUtil.class.getDeclaredField("lastBackTime");
		last.setAccessible(true);
		// lastBackTime is static and outlives tests, so it is reset to make the next press count
		// as a first one.
		last.setLong(null, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The first press was 3.5 s ago: the prompt again.
		last.setLong(null, System.currentTimeMillis() - 3500);
		// 3.5 s is past the three-second window, so this press only prompts again.
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// Within the window, the second press finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void picturesAreDownloadedIntoThePictureCache() throws Exception {
		// A 40 by 30 picture encoded as PNG, served under /f/pic.png.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		files.put("pic.png", png.toByteArray());
		final ImageView view = showPicture(fileUrl("pic.png"));
		waitFor(() -> bitmap(view).getWidth() == 40);
		assertEquals(30, bitmap(view).getHeight());
		File cached = new File(BitmapUtil.getImagePath(fileUrl("pic.png")));
		// Pictures are cached under /lelailife/.pic/ with the downloaded bytes unchanged.
		assertTrue(cached.getPath(), cached.getPath().contains("/lelailife/.pic/"));
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(cached.toPath()));
		// Without pictures (settings) the placeholder stays and nothing is fetched.
		ValueStorage.put("useNoImgOrNot", true);
		files.put("other.png", png.toByteArray());
		ImageView other = showPicture(fileUrl("other.png"));
		Thread.sleep(300);
		waitFor(() -> true);
		assertSame(NorrariaLifeApplication.defaultBitmap, bitmap(other));
		// Only pic.png was ever requested, and only once.
		assertEquals("[pic.png]", fileRequests.toString());
	}

	/**
	 * Opens the picture screen on url and returns the ImageView that shows it.
	 */
	private ImageView showPicture(String url) {
		SpaceImageDetailActivity detail = Robolectric.buildActivity(SpaceImageDetailActivity.class,
				new Intent(app, SpaceImageDetailActivity.class).putExtra("url", url)).setup().get();
		return (ImageView) detail.findViewById(R.id.space_image_detail);
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
