/*
 * Checks the new-user pop-up shown after an account is made. Before each test, the catalog's
 * new_user_pop_url is set. open starts a screen with the FromLogin origin, code asks the backend
 * for an SMS code and types it in, and welcome waits for the dialog fragment tagged "dialog" and
 * loads its page. Registering, or a quick login with a new number, shows the pop-up. Closing it
 * through the page's webview.close or the close view finishes the screen with RESULT_OK. An
 * existing number finishes with no pop-up.
 */
package com.norraria.lelailife.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The new-user pop-up (NewUserDialog): the page pop_url names, after an account is made. */
public class NewUserDialogTest extends WebBase {
	private static final String WELCOME = "http://127.0.0.1:1/h5/newuser.html";

	/**
	 * This runs before each test, so every screen finds the welcome url in the catalog.
	 */
	@Before
	public void welcomePage() throws Exception {
		catalog().addProperty("new_user_pop_url", WELCOME);
	}

	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra(LoginActivity.FromCode, LoginActivity.FromLogin)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code for phone with the button codeButton, then types it into codeField. */
	private void code(Activity activity, int phoneField, String phone, int codeButton, int codeField) throws Exception {
		type(activity, phoneField, phone);
		activity.findViewById(codeButton).performClick();
		// The backend holds a code for the phone only after the button's request arrives, so the
		// code is read again once the wait ends.
		waitFor(() -> backend.smsCode(phone) != null);
		type(activity, codeField, backend.smsCode(phone));
	}

	/** The pop-up once it shows, with its page loaded. */
	private static Dialog welcome(FragmentActivity activity) throws Exception {
		// The pop-up is a DialogFragment found by its tag, and it is added after the account
		// request is answered.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(dialog.isShowing());
		WebView view = (WebView) dialog.findViewById(R.id.float_window_webview);
		assertEquals(WELCOME, shadowOf(view).getLastLoadedUrl());
		load(view, WELCOME);
		return dialog;
	}

	@Test
	public void registeringShowsTheWelcomePageUntilThePageClosesIt() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		code(register, R.id.register_phone_num, "13911112222", R.id.register_get_phone_sig_num, R.id.register_phone_sig_num);
		type(register, R.id.register_password, "abc123");
		register.findViewById(R.id.button_register).performClick();
		Dialog dialog = welcome(register);
		// The screen stays open while the pop-up shows.
		assertFalse(register.isFinishing());
		// The back key is kept from the pop-up; only the page or its close view ends it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		says((WebView) dialog.findViewById(R.id.float_window_webview), "webview.close", "{}");
		assertFalse(dialog.isShowing());
		// Closing the pop-up also finishes the register screen with RESULT_OK.
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
	}

	@Test
	public void aQuickLoginThatMakesTheAccountShowsItAndTheCloseViewEndsIt() throws Exception {
		QuickLoginActivity quick = open(QuickLoginActivity.class);
		code(quick, R.id.quick_login_phone_num, "13922223333", R.id.quick_login_get_phone_signum,
				R.id.quick_login_phone_signum);
		quick.findViewById(R.id.quick_login_confirm).performClick();
		Dialog dialog = welcome(quick);
		// Other page messages leave it open.
		says((WebView) dialog.findViewById(R.id.float_window_webview), "app.info", "{}");
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.web_view_close).performClick();
		assertFalse(dialog.isShowing());
		// The close view ends the screen just as the page's webview.close does.
		assertTrue(quick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());

		// An existing account signs in with no pop-up.
		final QuickLoginActivity again = open(QuickLoginActivity.class);
		code(again, R.id.quick_login_phone_num, "13800000000", R.id.quick_login_get_phone_signum,
				R.id.quick_login_phone_signum);
		again.findViewById(R.id.quick_login_confirm).performClick();
		waitFor(() -> again.isFinishing());
		assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
