/*
 * Covers registration opened as if from the login screen. The happy path checks the code button's
 * 60-second countdown and fills the code from an incoming text message through receiveSms. It ends
 * signed in with a password the server accepts. The refusal path goes through the checks in their
 * order: malformed phone, taken phone (no code issued), missing code, short password, unticked
 * agreement, wrong code, then an unknown invite code.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

public class RegisterTest extends AccountTest {
	/**
	 * Not among the backend's accounts, unlike PHONE, which the refusal test uses as the taken
	 * phone.
	 */
	private static final String NEW_PHONE = "13911112222";

	private RegisterActivity open() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra(LoginActivity.FromCode, LoginActivity.FromLogin));
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		final RegisterActivity register = open();
		Button getCode = (Button) register.findViewById(R.id.register_get_phone_sig_num);
		type(register, R.id.register_phone_num, NEW_PHONE);
		click(register, R.id.register_get_phone_sig_num);
		waitToast("验证码已发送到您手机");
		// The button counts the 60 s down once the code is sent, then offers a new one.
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒再次获取"));
		// waitToast never advances the looper clock, so the countdown was still running above;
		// idleFor moves it past 60 s, letting the countdown end and reset the button.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The code is filled in from the text message.
		receiveSms("【乐来】您的验证码是" + backend.smsCode(NEW_PHONE) + "，请勿告诉他人");
		assertEquals(backend.smsCode(NEW_PHONE), text(register, R.id.register_phone_sig_num));
		type(register, R.id.register_password, "abc123");
		click(register, R.id.button_register);
		waitFor(() -> register.isFinishing());
		assertEquals("注册成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(NEW_PHONE, UserFactory.currentUser.getPhoneNum());
		assertTrue(UserFactory.hasLogin());
		assertEquals(0, loginCode(NEW_PHONE, MD5Util.MD5String("abc123")));
	}

	@Test
	public void registerRefusesTakenPhonesEmptyFieldsAndBadCodes() throws Exception {
		RegisterActivity register = open();
		Button getCode = (Button) register.findViewById(R.id.register_get_phone_sig_num);
		type(register, R.id.register_phone_num, "1391111");
		click(register, R.id.register_get_phone_sig_num);
		assertEquals("请输入正确的手机号", toast());
		type(register, R.id.register_phone_num, PHONE);
		click(register, R.id.register_get_phone_sig_num);
		waitToast("该手机号已注册");
		// After the taken-phone refusal the button stays enabled and no code is held for that
		// phone.
		assertTrue(getCode.isEnabled());
		assertNull(backend.smsCode(PHONE));

		type(register, R.id.register_phone_num, NEW_PHONE);
		click(register, R.id.register_get_phone_sig_num);
		waitToast("验证码已发送到您手机");
		// Confirm with an empty code field is refused locally, before anything is sent.
		click(register, R.id.button_register);
		assertEquals("请输入验证码", toast());
		String code = backend.smsCode(NEW_PHONE);
		// Flips the first digit, so for example 123456 becomes 223456 and the code is surely
		// wrong.
		type(register, R.id.register_phone_sig_num, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		// A wrong code and a short password together give the password toast, so the length check
		// runs before the code reaches the server.
		type(register, R.id.register_password, "12345");
		click(register, R.id.button_register);
		assertEquals("请输入6位以上密码", toast());
		type(register, R.id.register_password, "abc123");
		click(register, R.id.register_state);
		click(register, R.id.button_register);
		assertEquals("请阅读并接受用户协议", toast());
		click(register, R.id.register_state);
		click(register, R.id.button_register);
		waitToast("验证码错误");
		type(register, R.id.register_phone_sig_num, code);
		// With the code corrected, only the invite code is wrong: YQ0 is refused, while YQ1001 is
		// accepted in the invitation test.
		type(register, R.id.register_request, "YQ0");
		click(register, R.id.button_register);
		waitToast("邀请码不存在");
		assertFalse(register.isFinishing());
		assertFalse(UserFactory.hasLogin());
	}
}
