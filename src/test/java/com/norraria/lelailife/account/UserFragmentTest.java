/*
 * Drives the user tab of MainActivity. userTab waits for the app config, taps the fifth tab and
 * idles the looper. opened asserts the class of the screen the last tap started and returns its
 * intent, and row taps a menu row by position. The tests check the headers signed out and signed
 * in, the login round trip through an activity result framed by pause and resume, and where each
 * row or header item leads in each state.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.AttentionActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.UserInfoActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserFragmentTest extends AccountTest {

	private static MainActivity userTab(ActivityController<MainActivity> controller) throws Exception {
		MainActivity main = controller.get();
		// Polls until the app config has loaded with its wallet flag at 1 before the tab is
		// tapped.
		waitFor(() -> "1".equals(HomeFactory.appConfig.getWallet()));
		((ViewGroup) main.findViewById(R.id.linearlayout_main_tab)).getChildAt(4).performClick();
		// Runs the work queued by the tab tap, so the fragment's views can be found by id
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The screen the last tap started. */
	private static Intent opened(Activity from, Class<?> expected) {
		// Pops the oldest started intent not yet read, so each opened call consumes exactly one
		// tap's start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void row(MainActivity main, int position) {
		ListView rows = (ListView) main.findViewById(R.id.fragment_user_listview);
		// No row view is passed, so the click handling goes by position alone.
		rows.performItemClick(null, position, position);
	}

	@Test
	public void signedOutShowsTheLoginEntryAndSignedInTheAccount() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		final MainActivity main = userTab(controller);
		assertTrue(shown(main.findViewById(R.id.fragment_user_login)));
		assertFalse(shown(main.findViewById(R.id.menoy)));
		assertFalse(shown(main.findViewById(R.id.fragment_user_name)));

		click(main, R.id.fragment_user_login);
		Intent intent = opened(main, LoginActivity.class);
		final LoginActivity login = start(intent);
		type(login, R.id.login_phone_num, PHONE);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		// Meanwhile a coupon is redeemed on the account, so the counts come fresh from the server.
		call("customers.couponRedeem", params("auth_token", UserFactory.currentUser.getToken(), "coupon_code", "NEW5"));
		controller.pause();
		// The result is delivered while paused and followed by resume, the order a real return
		// from the login screen has.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		controller.resume();
		// A coupon count of 1 is the NEW5 redemption above, proving the header was refreshed after
		// the result; balance, follow count and name then come from the same account.
		waitFor(() -> "1".equals(text(main, R.id.coupon)));
		assertEquals("100.00", text(main, R.id.menoy));
		assertEquals("0", text(main, R.id.attion_count));
		assertEquals("用户0000", text(main, R.id.fragment_user_name));
		assertFalse(shown(main.findViewById(R.id.fragment_user_login)));

		// Signing out in the settings brings the login entry back.
		row(main, 6);
		// Row 6 is the settings row.
		SettingActivity setting = start(opened(main, SettingActivity.class));
		click(setting, R.id.setting_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// Pausing and resuming the main screen is what makes the tab re-read the sign-in state
		// after logout.
		controller.pause().resume();
		assertTrue(shown(main.findViewById(R.id.fragment_user_login)));
		assertFalse(shown(main.findViewById(R.id.menoy)));
	}

	@Test
	public void menuRowsOpenTheirScreensOrAskForLogin() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = userTab(controller);
		// Signed out, the address row and the balance lead to login, while exchange code at row 1
		// and feedback at row 3 open without signing in.
		row(main, 0);
		opened(main, LoginActivity.class);
		click(main, R.id.menoy_layout);
		opened(main, LoginActivity.class);
		row(main, 1);
		opened(main, ExchangeCodeActivity.class);
		row(main, 3);
		opened(main, FeedBackActivity.class);

		signIn(PHONE, PASSWORD);
		// signIn ran on its own login screen, so a pause and resume are needed for the tab to see
		// the new user.
		controller.pause().resume();
		row(main, 0);
		// The address list is told through from_user that it was opened from the user tab.
		assertTrue(opened(main, SelectAddressActivity.class).getBooleanExtra("from_user", false));
		click(main, R.id.menoy_layout);
		opened(main, WalletActivity.class);
		click(main, R.id.attion_layout);
		opened(main, AttentionActivity.class);
		click(main, R.id.coupon_layout);
		// The coupon entry opens the web view on the coupon list URL taken from the app config.
		assertEquals(HomeFactory.appConfig.getCoupon_list_url(), opened(main, WebViewActivity.class).getStringExtra("url"));
		click(main, R.id.fragment_user_name);
		opened(main, UserInfoActivity.class);
	}
}
