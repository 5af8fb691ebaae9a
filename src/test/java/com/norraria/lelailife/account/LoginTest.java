/*
 * Exercises the password login screen in three ways. A successful sign-in fills the current user
 * from the server, returns RESULT_OK, broadcasts LoginAction and stores the session. Bad input and
 * wrong passwords meet a chain of local checks and server refusals. Links to register, quick login
 * and forgot-password open for result, so an OK from any of them also finishes the login screen
 * with OK. The register link behaves differently when the login screen was itself opened from
 * register.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.user.ForgetPasswordActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AccountTest {

	@Test
	public void passwordLoginSignsInAndReturnsOk() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		// Nothing is stored yet, so the phone field starts empty; the last line of this test shows
		// it filled after a sign-in.
		assertEquals("", text(login, R.id.login_phone_num));
		type(login, R.id.login_phone_num, PHONE);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The title ends in the phone's last four digits: 0000 for 13800000000.
		assertEquals("用户0000", UserFactory.currentUser.getTitle());
		assertEquals("100.00", UserFactory.currentUser.getBalance());
		assertEquals(1, UserFactory.currentUser.getAddressInfos().size());
		assertFalse(broadcasts("LoginAction").isEmpty());
		// The session is kept in the userinfo table: the next start restores it, and the next
		// login screen offers the phone.
		assertEquals(UserFactory.currentUser.getId(),
				UserDBAction.getUserDBAction(RuntimeEnvironment.getApplication()).getCurrentUser().getId());
		assertEquals(PHONE, text(start(LoginActivity.class), R.id.login_phone_num));
	}

	@Test
	public void loginRefusesBadInputAndWrongPasswords() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// The checks run in the order malformed phone, empty password, password under 6
		// characters, then server replies; click clears older toasts, so each toast read is the
		// one from its own tap.
		type(login, R.id.login_phone_num, "1380000");
		click(login, R.id.login);
		assertEquals("请输入正确的手机号", toast());
		type(login, R.id.login_phone_num, PHONE);
		click(login, R.id.login);
		assertEquals("请输入密码", toast());
		type(login, R.id.login_password, "12345");
		click(login, R.id.login);
		assertEquals("请输入6位以上密码", toast());
		// 654321 passes every local check but is not the seeded password, so only the server
		// refuses it, and waitToast polls for that reply.
		type(login, R.id.login_password, "654321");
		click(login, R.id.login);
		waitToast("密码错误");
		// The password field still holds 654321, so the unregistered phone is the only thing
		// refused.
		type(login, R.id.login_phone_num, "13912345678");
		click(login, R.id.login);
		waitToast("该手机号尚未注册");
		assertFalse(login.isFinishing());
		assertFalse(UserFactory.hasLogin());
	}

	@Test
	public void otherSignInScreensOpenForResultAndTheirOkSignsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.activity_login_button_register);
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// The register intent carries FromLogin under FromCode, telling the register screen where
		// it was opened from.
		assertEquals(LoginActivity.FromLogin, register.getIntExtra(LoginActivity.FromCode, 0));
		click(login, R.id.activity_login_quick_login);
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, R.id.activity_login_forget);
		assertEquals(ForgetPasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Stands in for the register screen finishing with OK; login must then finish with OK as
		// well.
		shadowOf(login).receiveResult(register, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// Opened from the register screen, "register" goes back to it instead of opening another.
		LoginActivity fromRegister = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra(LoginActivity.FromCode, LoginActivity.FromRegister));
		click(fromRegister, R.id.activity_login_button_register);
		assertTrue(fromRegister.isFinishing());
		// Null means the tap started no new activity.
		assertNull(shadowOf(fromRegister).getNextStartedActivity());
	}
}
