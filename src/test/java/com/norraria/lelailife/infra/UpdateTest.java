/*
 * Checks the update offer and the APK download. The first test clicks the version row of a real
 * SettingActivity and waits for what the contacts.getAppVersion reply produces: a toast when
 * nothing is stubbed, otherwise a dialog. The offer helper stubs that reply with a given type and
 * waits until a new dialog is showing. The download tests start DownLoadFileService directly with
 * an apkUrl served from the inherited files map. They then read the notification with id 6 and the
 * install intent the service starts.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.service.DownLoadFileService;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The update check (AppUpdateUtil, contacts.getAppVersion) and the APK download service. */
public class UpdateTest extends InfraTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * notice and the final download assertion both look up the download notification here by its
	 * id, 6.
	 */
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void theCheckOffersANewerVersion() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_setting_appversion).performClick();
		// With no reply stubbed, the check reports that the app is current and stores today's date
		// under doday_has_update.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				ValueStorage.getString("doday_has_update", ""));
		assertEquals("1", sent("contacts.getAppVersion").getString("platform"));

		// A closable update: closing leaves the app as it was.
		Dialog dialog = offer(setting, "0");
		// The stubbed title is empty, so the dialog falls back to 发现新版本. The description's <br/>
		// is shown as a line break.
		assertEquals("发现新版本", text(dialog, R.id.update_app_title));
		assertEquals("修复问题\n提升速度", text(dialog, R.id.update_app_content));
		dialog.findViewById(R.id.update_app_close).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(setting.isFinishing());
		// Update starts the download of the APK.
		offer(setting, "0").findViewById(R.id.update_app_btn).performClick();
		Intent download = shadowOf(setting).getNextStartedService();
		assertEquals(DownLoadFileService.class.getName(), download.getComponent().getClassName());
		// The service receives the reply's url unchanged as the apkUrl extra.
		assertEquals(fileUrl("app.apk"), download.getStringExtra("apkUrl"));
		// A forced update: closing it exits the app.
		offer(setting, "1").findViewById(R.id.update_app_close).performClick();
		assertTrue(setting.isFinishing());
	}

	private Dialog offer(SettingActivity setting, String type) throws Exception {
		replies.put("contacts.getAppVersion", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"" + fileUrl("app.apk")
				+ "\",\"version\":\"3.1\",\"description\":\"修复问题<br/>提升速度\",\"title\":\"\",\"type\":\"" + type + "\"}}");
		// Each click reuses the same row, so the previous latest dialog is kept to tell the new
		// offer apart from one shown earlier.
		final Dialog before = ShadowDialog.getLatestDialog();
		setting.findViewById(R.id.rl_setting_appversion).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theApkIsDownloadedThenInstalled() throws Exception {
		byte[] apk = new byte[20000];
		// A 20000-byte body filled with 7 is compared byte for byte with the saved file.
		Arrays.fill(apk, (byte) 7);
		files.put("app.apk", apk);
		download("app.apk");
		// The notification reads 正在下载 right after the start command, before any waiting.
		assertEquals("正在下载", notice());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file is saved under lelailife/apks with the URL's file name.
		assertTrue(file.getPath().endsWith("/lelailife/apks/app.apk"));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Once the install is started, notification 6 is gone.
		assertNull(shadowOf(notifications).getNotification(6));
	}

	@Test
	public void aFailedDownloadIsShownInTheNotification() throws Exception {
		// gone.apk is not in the files map, so the download fails and no install activity is
		// started.
		download("gone.apk");
		waitFor(() -> "下载失败".equals(notice()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void download(String name) {
		Intent intent = new Intent(app, DownLoadFileService.class).putExtra("apkUrl", fileUrl(name));
		// The service is created and then given one start command (flags 0, start id 1), the way
		// the system would start it.
		Robolectric.buildService(DownLoadFileService.class, intent).create().startCommand(0, 1);
	}

	/** The state the download notification shows. */
	private String notice() {
		// Inflates the notification's custom RemoteViews into a throwaway parent to read
		// app_update_text. It returns null when no notification 6 is posted.
		Notification n = shadowOf(notifications).getNotification(6);
		return n == null ? null : ((TextView) n.contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.app_update_text)).getText().toString();
	}
}
