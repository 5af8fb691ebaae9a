/*
 * Drives the user-info screen under Robolectric after signing in. The first test checks the
 * starting name, masked phone and placeholder signature, then opens the name and signature editors
 * from their rows, types and confirms new text, and checks each toast and that each editor closes.
 * The info screen must then show the new values, and the server's profile must hold them. The
 * second test checks that the editors refuse empty and over-long input and that the user's title
 * stays as it was.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.user.ChangeUserDescriptionActivity;
import com.norraria.lelailife.ui.activity.user.ChangeUserNameActivity;
import com.norraria.lelailife.ui.activity.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserInfoTest extends AccountTest {

	@Test
	public void nicknameAndSignatureAreChangedAndShown() throws Exception {
		signIn(PHONE, PASSWORD);
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = controller.get();
		assertEquals("用户0000", text(info, R.id.activity_userinfo_username));
		assertEquals("138****0000", text(info, R.id.activity_userinfo_phonenum));
		assertEquals("这家伙很懒", text(info, R.id.activity_userinfo_description_tip));

		click(info, R.id.activity_userinfo_username_view);
		// The intent that the tap queued on the info screen is taken from its shadow and handed to
		// start, so the editor runs with whatever extras the info screen put in.
		final ChangeUserNameActivity name = start(shadowOf(info).getNextStartedActivity());
		assertEquals("用户0000", text(name, R.id.change_username));
		type(name, R.id.change_username, "小王");
		click(name, R.id.change_username_confirm);
		// The editor does not finish on the click itself, so the test polls until it does before
		// reading the toast and the result code.
		waitFor(() -> name.isFinishing());
		assertEquals("修改用户名成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());

		click(info, R.id.activity_userinfo_description_view);
		final ChangeUserDescriptionActivity signature = start(shadowOf(info).getNextStartedActivity());
		type(signature, R.id.change_description, "爱生活");
		click(signature, R.id.change_description_confirm);
		waitFor(() -> signature.isFinishing());
		assertEquals("修改个性签名成功", toast());

		// The info screen is paused and resumed before its fields are read, as when the user comes
		// back to it from the editors.
		controller.pause().resume();
		assertEquals("小王", text(info, R.id.activity_userinfo_username));
		assertEquals("爱生活", text(info, R.id.activity_userinfo_description_tip));
		// The profile is fetched with the current token to prove the edits were stored on the
		// server, not only shown on screen.
		JsonObject profile = call("customers.detail", params("auth_token", UserFactory.currentUser.getToken()))
				.getAsJsonObject("data");
		assertEquals("小王", profile.get("username").getAsString());
		assertEquals("爱生活", profile.get("signature").getAsString());
	}

	@Test
	public void editsRefuseEmptyAndTooLongText() throws Exception {
		signIn(PHONE, PASSWORD);
		ChangeUserNameActivity name = start(ChangeUserNameActivity.class);
		type(name, R.id.change_username, "");
		click(name, R.id.change_username_confirm);
		assertEquals("请输入新用户名", toast());
		// A Chinese character takes 3 of the 30 bytes.
		type(name, R.id.change_username, "一二三四五六七八九十一");
		// Eleven characters make 11 × 3 = 33 bytes, three over the limit, so the confirm is
		// refused.
		click(name, R.id.change_username_confirm);
		assertEquals("最多30个字节，一个汉字占3个字节", toast());

		ChangeUserDescriptionActivity signature = start(ChangeUserDescriptionActivity.class);
		// Started on its own, the signature editor opens with an empty field, so the first confirm
		// meets the empty-text check.
		assertEquals("", text(signature, R.id.change_description));
		click(signature, R.id.change_description_confirm);
		assertEquals("请输入个性签名", toast());
		// Twenty-one characters, one more than the limit the toast names.
		type(signature, R.id.change_description, "一二三四五六七八九十一二三四五六七八九十一");
		click(signature, R.id.change_description_confirm);
		assertEquals("最多输入20个字", toast());
		// Neither refusal closes an editor, and the signed-in name stays the one the account
		// started with.
		assertFalse(name.isFinishing() || signature.isFinishing());
		assertEquals("用户0000", UserFactory.currentUser.getTitle());
	}
}
