/*
 * Covers the password-reset screen in two modes: opened directly, where a phone is typed, and
 * opened from the user-info page with RESET_PASSWORD, where the signed-in phone is shown masked.
 * Each flow requests an SMS code, reads it back with backend.smsCode and sets a new password.
 * Afterwards loginCode confirms against the server which password is valid. The refusal test walks
 * the checks in the order the screen makes them and ends with the old password still accepted.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.user.ForgetPasswordActivity;
import com.norraria.lelailife.ui.activity.user.UserInfoActivity;

import org.junit.Test;

public class ForgetPasswordTest extends AccountTest {

	@Test
	public void forgetSetsANewPasswordAndSignsIn() throws Exception {
		final ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phone_num, PHONE);
		click(forget, R.id.forget_get_phone_signum);
		waitToast("验证码已发送到您手机");
		type(forget, R.id.forget_phone_signum, backend.smsCode(PHONE));
		type(forget, R.id.forget_password, "654321");
		click(forget, R.id.forget_confirm);
		waitFor(() -> forget.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
		assertTrue(UserFactory.hasLogin());
		// A reply code of 0 is success; the old password must now get a non-zero code.
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String("654321")));
		assertNotEquals(0, loginCode(PHONE, MD5Util.MD5String(PASSWORD)));
	}

	@Test
	public void forgetRefusesUnknownPhonesEmptyFieldsAndBadCodes() throws Exception {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phone_num, "13933334444");
		click(forget, R.id.forget_get_phone_signum);
		waitToast("该手机号尚未注册");
		type(forget, R.id.forget_phone_num, PHONE);
		// Read right after the tap, without waitToast, so this toast comes from the screen's own
		// check for an empty code.
		click(forget, R.id.forget_confirm);
		assertEquals("请输入验证码", toast());
		click(forget, R.id.forget_get_phone_signum);
		waitToast("验证码已发送到您手机");
		String code = backend.smsCode(PHONE);
		// Changes only the first digit so the typed code surely differs from the real one: 482913
		// becomes 182913, and 123456 becomes 223456.
		type(forget, R.id.forget_phone_signum, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(forget, R.id.forget_confirm);
		// The password field is still empty, so the length check fires before the wrong code is
		// ever sent; the code error only shows once a valid password is typed.
		assertEquals("请输入6位以上密码", toast());
		type(forget, R.id.forget_password, "654321");
		click(forget, R.id.forget_confirm);
		waitToast("验证码错误");
		type(forget, R.id.forget_phone_signum, code);
		// With the right code back in place, a 5-character password is still refused locally, so
		// the screen stays open and the old password still works.
		type(forget, R.id.forget_password, "12345");
		click(forget, R.id.forget_confirm);
		assertEquals("请输入6位以上密码", toast());
		assertFalse(forget.isFinishing());
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String(PASSWORD)));
	}

	@Test
	public void userInfoChangesThePasswordOfTheSignedInPhone() throws Exception {
		signIn(PHONE, PASSWORD);
		// Kept to show below that the reset replaces the session token instead of signing out.
		String oldToken = UserFactory.currentUser.getToken();
		UserInfoActivity info = start(UserInfoActivity.class);
		click(info, R.id.activity_userinfo_password_view);
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.RESET_PASSWORD, intent.getIntExtra(ForgetPasswordActivity.FROM_CODE, 0));
		final ForgetPasswordActivity reset = start(intent);
		assertFalse(reset.findViewById(R.id.forget_phone_num).isShown());
		// 13800000000 is shown with its middle four digits hidden.
		assertEquals("138****0000", text(reset, R.id.forget_phone_text));
		click(reset, R.id.forget_get_phone_signum);
		waitToast("验证码已发送到您手机");
		type(reset, R.id.forget_phone_signum, backend.smsCode(PHONE));
		type(reset, R.id.forget_password, "abcdef");
		click(reset, R.id.forget_confirm);
		waitFor(() -> reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// Still signed in, on the new session.
		assertNotEquals(oldToken, UserFactory.currentUser.getToken());
		// subDetail with the new token must succeed, so the new session is live on the server and
		// not only in memory.
		assertEquals(0, call("customers.subDetail", params("auth_token", UserFactory.currentUser.getToken()))
				.get("code").getAsInt());
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String("abcdef")));
	}
}
