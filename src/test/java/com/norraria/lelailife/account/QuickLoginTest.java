/*
 * Tests the SMS-code sign-in screen, which open() always starts as if from the login screen. A new
 * phone signs in with the code the backend issued and becomes the current user, titled from its
 * last four digits. The refusal test goes through a missing code, an unticked agreement and a
 * wrong code, then leaves through the link back to password login.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QuickLoginTest extends AccountTest {

	private QuickLoginActivity open() throws Exception {
		// The FromLogin extra is what the final check of the refusal test relies on.
		return start(new Intent(RuntimeEnvironment.getApplication(), QuickLoginActivity.class)
				.putExtra(LoginActivity.FromCode, LoginActivity.FromLogin));
	}

	@Test
	public void smsCodeSignsInANewPhone() throws Exception {
		final QuickLoginActivity quick = open();
		type(quick, R.id.quick_login_phone_num, "13922223333");
		click(quick, R.id.quick_login_get_phone_signum);
		waitToast("验证码已发送到您手机");
		// The request button is disabled right after the code is sent.
		assertFalse(quick.findViewById(R.id.quick_login_get_phone_signum).isEnabled());
		type(quick, R.id.quick_login_phone_signum, backend.smsCode("13922223333"));
		click(quick, R.id.quick_login_confirm);
		waitFor(() -> quick.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
		assertTrue(UserFactory.hasLogin());
		assertEquals("13922223333", UserFactory.currentUser.getPhoneNum());
		assertEquals("用户3333", UserFactory.currentUser.getTitle());
	}

	@Test
	public void quickLoginRefusesMissingOrWrongCodes() throws Exception {
		QuickLoginActivity quick = open();
		type(quick, R.id.quick_login_phone_num, PHONE);
		// Confirm with no code is refused by the screen itself, so the toast is read at once.
		click(quick, R.id.quick_login_confirm);
		assertEquals("请输入验证码", toast());
		click(quick, R.id.quick_login_get_phone_signum);
		waitToast("验证码已发送到您手机");
		String code = backend.smsCode(PHONE);
		type(quick, R.id.quick_login_phone_signum, code);
		// The agreement box starts ticked; this tap unticks it, and the second tap below ticks it
		// again.
		click(quick, R.id.quick_login_state);
		click(quick, R.id.quick_login_confirm);
		assertEquals("请阅读并接受用户协议", toast());
		click(quick, R.id.quick_login_state);
		// Flips the first digit so the code is surely wrong, for example 482913 becomes 182913.
		type(quick, R.id.quick_login_phone_signum, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(quick, R.id.quick_login_confirm);
		waitToast("验证码错误");
		assertFalse(quick.isFinishing());
		assertFalse(UserFactory.hasLogin());
		// Opened from the login screen, "password login" goes back to it.
		click(quick, R.id.quick_to_login);
		assertTrue(quick.isFinishing());
	}
}
