/*
 * These tests drive the account screens directly, checking their validation toasts and what
 * reaches the backend. The screens covered are ChangePasswordActivity, ChangeEmailActivity,
 * SigPhoneNumActivity and ChangePhoneNumActivity. Password outcomes are checked with loginCode,
 * which is given the MD5 digest from MD5Util. The session and the stored phone are checked with
 * calls to the backend's customers endpoints using the current user's token.
 */
package com.norraria.lelailife.rest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norraria.lelailife.R;
import com.norraria.lelailife.account.AccountTest;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.user.ChangeEmailActivity;
import com.norraria.lelailife.ui.activity.user.ChangePasswordActivity;
import com.norraria.lelailife.ui.activity.user.ChangePhoneNumActivity;
import com.norraria.lelailife.ui.activity.user.SigPhoneNumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The account screens nothing opens: change password, e-mail and phone. */
public class AccountScreensTest extends AccountTest {

	@Test
	public void changePasswordSetsTheNewPasswordOnTheBackend() throws Exception {
		signIn(PHONE, PASSWORD);
		final ChangePasswordActivity change = start(ChangePasswordActivity.class);
		type(change, R.id.change_oldpassword, PASSWORD);
		type(change, R.id.change_newpassword, "abcdef");
		type(change, R.id.change_repassword, "abcdef");
		click(change, R.id.change_password_confirm);
		// Success finishes the screen with RESULT_OK and a "修改密码成功" toast.
		waitFor(() -> change.isFinishing());
		assertEquals("修改密码成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// Still signed in, on the session the reset issued.
		assertEquals(0, call("customers.subDetail", params("auth_token", UserFactory.currentUser.getToken()))
				.get("code").getAsInt());
		// Afterwards the new password logs in (code 0) and the old one no longer does.
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String("abcdef")));
		assertNotEquals(0, loginCode(PHONE, MD5Util.MD5String(PASSWORD)));
	}

	@Test
	public void changePasswordRefusesEmptySameMismatchedAndWrongPasswords() throws Exception {
		signIn(PHONE, PASSWORD);
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		// Each local check is asserted right after the click with no wait. The order is: empty old
		// password, empty new password, new equal to old ("新旧密码一样"), empty confirmation, then a
		// confirmation that differs ("密码不一致").
		click(change, R.id.change_password_confirm);
		assertEquals("请输入密码", toast());
		type(change, R.id.change_oldpassword, "111111");
		click(change, R.id.change_password_confirm);
		assertEquals("请输入新密码", toast());
		type(change, R.id.change_newpassword, "111111");
		click(change, R.id.change_password_confirm);
		assertEquals("新旧密码一样", toast());
		type(change, R.id.change_newpassword, "abcdef");
		click(change, R.id.change_password_confirm);
		assertEquals("请输入确认新密码", toast());
		type(change, R.id.change_repassword, "abcdeg");
		click(change, R.id.change_password_confirm);
		assertEquals("密码不一致", toast());
		type(change, R.id.change_repassword, "abcdef");
		click(change, R.id.change_password_confirm);
		// "111111" is not the account's password, so only the reply brings "原密码错误". The screen
		// stays open with its button enabled again, and PASSWORD still logs in.
		waitToast("原密码错误");
		assertFalse(change.isFinishing());
		assertTrue(change.findViewById(R.id.change_password_confirm).isEnabled());
		assertEquals(0, loginCode(PHONE, MD5Util.MD5String(PASSWORD)));
	}

	@Test
	public void changeEmailOnlyChecksTheAddress() throws Exception {
		ChangeEmailActivity email = start(ChangeEmailActivity.class);
		assertEquals(email.getString(R.string.change_email), text(email, R.id.textview_activity_title));
		type(email, R.id.change_email, "user@");
		click(email, R.id.change_email_confirm);
		assertEquals("请输入正确的邮箱地址", toast());
		type(email, R.id.change_email, "user@mail.example");
		click(email, R.id.change_email_confirm);
		assertNull(toast());
		assertFalse(email.isFinishing());
	}

	@Test
	public void theOldPhonesCodeLeadsToTheNewPhonesCode() throws Exception {
		signIn(PHONE, PASSWORD);
		SigPhoneNumActivity sig = start(SigPhoneNumActivity.class);
		// The first step shows the signed-in phone, and it refuses to go on without a code.
		assertEquals(PHONE, text(sig, R.id.sig_phonenum_phone_num));
		click(sig, R.id.sig_phonenum_confirm);
		assertEquals("请输入手机验证码", toast());
		click(sig, R.id.sig_phonenum_get_phone_signum);
		waitToast("验证码发送成功，请注意短信查收");
		// The code comes from the backend's record of what it sent to PHONE.
		type(sig, R.id.sig_phonenum_phone_signum, backend.smsCode(PHONE));
		click(sig, R.id.sig_phonenum_confirm);
		ShadowActivity.IntentForResult next = shadowOf(sig).getNextStartedActivityForResult();
		// A correct code starts ChangePhoneNumActivity for a result with request code 1.
		assertEquals(1, next.requestCode);

		ChangePhoneNumActivity change = start(next.intent);
		// "1380000" is rejected before any request. PHONE itself gets "该手机号已注册" from the backend,
		// and only an unused number is sent a code.
		type(change, R.id.change_phonenum_phone_num, "1380000");
		click(change, R.id.change_phonenum_get_phone_signum);
		assertEquals("请输入正确的手机号码", toast());
		type(change, R.id.change_phonenum_phone_num, PHONE);
		click(change, R.id.change_phonenum_get_phone_signum);
		waitToast("该手机号已注册");
		type(change, R.id.change_phonenum_phone_num, "13911112222");
		click(change, R.id.change_phonenum_get_phone_signum);
		waitToast("验证码发送成功，请注意短信查收");
		click(change, R.id.change_phonenum_confirm);
		assertEquals("请输入手机验证码", toast());
		// The confirm sends nothing in this version: the screen stays, the account keeps its phone.
		type(change, R.id.change_phonenum_phone_signum, backend.smsCode("13911112222"));
		click(change, R.id.change_phonenum_confirm);
		assertNull(toast());
		assertFalse(change.isFinishing());
		// The account's stored phone is still PHONE after the confirm.
		assertEquals(PHONE, call("customers.detail", params("auth_token", UserFactory.currentUser.getToken()))
				.getAsJsonObject("data").get("phone").getAsString());
	}
}
