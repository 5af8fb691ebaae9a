/*
 * Exercises the settings screen and the hidden API-address page. Toggles are checked both in
 * ValueStorage and in a fresh SettingActivity. Cache clearing is checked against a real file in
 * the picture folder. Logout is checked in memory, in the user table, through a broadcast and on
 * the server. The address switch is checked in HttpStringConstant.apiUrl and the stored
 * environment flag. checked() reads a checkbox's state by view id.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.ui.activity.AboutActivity;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.ui.activity.TestUrlActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class SettingTest extends AccountTest {

	private static boolean checked(SettingActivity setting, int id) {
		return ((CheckBox) setting.findViewById(id)).isChecked();
	}

	@Test
	public void pushAndNoImageTogglesAreStored() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		// Fresh defaults are push on and no-image off; the rows are tapped rather than the boxes,
		// so the row handlers must toggle and store the values.
		assertTrue(checked(setting, R.id.checkbox_push));
		assertFalse(checked(setting, R.id.checkbox_no_img));
		click(setting, R.id.rl_setting_push);
		click(setting, R.id.rl_setting_no_img);
		// Each fallback is the opposite of the expected value, so these checks pass only if a
		// value was actually stored.
		assertFalse(ValueStorage.getBoolean(SettingConstant.pushOrNot, true));
		assertTrue(ValueStorage.getBoolean(SettingConstant.NO_IMG_TYPE, false));
		SettingActivity again = start(SettingActivity.class);
		assertFalse(checked(again, R.id.checkbox_push));
		assertTrue(checked(again, R.id.checkbox_no_img));
	}

	@Test
	public void clearCacheEmptiesThePictureFolder() throws Exception {
		// 1536 bytes is 1.5 × 1024, which the label shows as 1.50 KB: 1024-byte units with two
		// decimals, and 0 B once emptied.
		File picture = new File(DHFileUtil.getApp2Dir("lelailife", ".pic"), "1.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[1536]);
		}
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("1.50 KB", text(setting, R.id.tv_setting_clear_cache));
		click(setting, R.id.rl_setting_delete_cache);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(confirm).getMessage().toString());
		// The positive button confirms; idle then runs any work queued on the main looper before
		// the toast, label and file are checked.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存已清除", toast());
		assertEquals("0 B", text(setting, R.id.tv_setting_clear_cache));
		assertFalse(picture.exists());
	}

	@Test
	public void versionCheckAndAboutPage() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("版本信息(3.0)", text(setting, R.id.setting_version));
		click(setting, R.id.rl_setting_appversion);
		// The version check waits on a server reply, so its toast is polled for rather than read
		// at once.
		waitToast("当前已是最新版本");
		click(setting, R.id.rl_setting_about);
		AboutActivity about = start(shadowOf(setting).getNextStartedActivity());
		assertTrue(text(about, R.id.about_us_text).startsWith("乐来是专注于生活服务的O2O线上服务平台"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		// While signed out, the logout button is disabled.
		assertFalse(start(SettingActivity.class).findViewById(R.id.setting_logout).isEnabled());
		signIn(PHONE, PASSWORD);
		// Saved so the server side can be checked after logout has cleared the current user.
		final String token = UserFactory.currentUser.getToken();
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_logout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
		// The confirm tap alone must finish the screen, clear the user, raise userLogout,
		// broadcast LogoutAction and empty the stored session.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(UserFactory.hasLogin());
		assertTrue(SettingActivity.userLogout);
		assertFalse(broadcasts("LogoutAction").isEmpty());
		assertNull(UserDBAction.getUserDBAction(RuntimeEnvironment.getApplication()).getCurrentUser());
		// The server forgets the session too.
		waitFor(() -> call("customers.subDetail", params("auth_token", token)).get("code").getAsInt() == 2002);
	}

	@Test
	public void hiddenSwitchChangesTheApiAddress() throws Exception {
		// The page keeps the first address it saw as the formal one; each test has its own server.
		Field formal = TestUrlActivity.class.getDeclaredField("formalUrl");
		// set takes a null target because the field is static; null makes the page adopt this
		// test's backend address as its formal one.
		formal.setAccessible(true);
		formal.set(null, null);
		// The address row stays hidden on the settings screen, so the test opens the page
		// directly.
		assertFalse(start(SettingActivity.class).findViewById(R.id.rl_setting_url).isShown());
		TestUrlActivity page = start(TestUrlActivity.class);
		assertEquals("正式地址：" + backend.url(), text(page, R.id.test_url_formal_text));
		assertTrue(((RadioButton) page.findViewById(R.id.test_url_formal)).isChecked());
		// Choosing the test address swaps apiUrl at once, stores the choice under Is_environment
		// and updates the current-address label.
		page.findViewById(R.id.test_url_test).performClick();
		assertEquals(HttpStringConstant.testUrl, HttpStringConstant.apiUrl);
		assertTrue(ValueStorage.getBoolean(HttpStringConstant.Is_environment, false));
		assertEquals("当前地址：" + HttpStringConstant.testUrl, text(page, R.id.test_url_current));
		page.findViewById(R.id.test_url_formal).performClick();
		// Going back to formal restores the backend's address; the fallback true in the next check
		// makes it pass only if false was stored.
		assertEquals(backend.url(), HttpStringConstant.apiUrl);
		assertFalse(ValueStorage.getBoolean(HttpStringConstant.Is_environment, true));
	}
}
