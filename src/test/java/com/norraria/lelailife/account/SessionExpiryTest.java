/*
 * Checks what a reply code of 2002 does. After the same phone logs in again through loginCode, the
 * change-name screen's request is refused with the expiry toast. The signed-in user and its stored
 * row are then cleared, USER_TIMEOUT is broadcast, and LoginActivity is started from the
 * application context in a new task.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.user.ChangeUserNameActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionExpiryTest extends AccountTest {

	@Test
	public void aReplyOf2002SignsOutAndOpensLogin() throws Exception {
		signIn(PHONE, PASSWORD);
		// The account signs in on another device, so this session is no longer current.
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String(PASSWORD)));
		ChangeUserNameActivity change = start(ChangeUserNameActivity.class);
		type(change, R.id.change_username, "新名字");
		click(change, R.id.change_username_confirm);
		waitToast("登录已失效，请重新登录");
		assertFalse(UserFactory.hasLogin());
		// The login screen is started from the application, not from the change-name activity;
		// Android requires FLAG_ACTIVITY_NEW_TASK for a start outside an activity, which is
		// checked below.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(broadcasts("USER_TIMEOUT").isEmpty());
		// The stored session is closed too, so the next start comes signed out.
		assertNull(UserDBAction.getUserDBAction(RuntimeEnvironment.getApplication()).getCurrentUser());
		// After the failure the button is enabled and the screen stays open, so the user is not
		// thrown out of the page.
		assertTrue(change.findViewById(R.id.change_username_confirm).isEnabled());
		assertFalse(change.isFinishing());
	}
}
