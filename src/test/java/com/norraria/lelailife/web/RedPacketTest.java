/*
 * Checks the red-packet tab of MainActivity. redPacket switches to tab 2 and returns its web view.
 * The built-in page loads before any config arrives. A login asked for by the page is started for
 * result, and the page is refreshed once it returns. A configured url off the app's site is
 * refused with a toast and no load. The invite message opens a share panel that offers WeChat
 * only.
 */
package com.norraria.lelailife.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The red-packet tab (MainActivity tab 2): the configured page of the app's site in a bridge view. */
public class RedPacketTest extends WebBase {
	/** The app's built-in red-packet page (AppConfig's url while no config has come). */
	private static final String BUILT_IN = "http://assets.shop.example/assets/h5/hongbao/share.html";

	private static WebView redPacket(MainActivity main) {
		tab(main, 2);
		return (WebView) main.findViewById(R.id.web_main_view);
	}

	@Test
	public void theTabShowsTheRedPacketPageAndRefreshesItAfterLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView view = redPacket(main);
		// The web view sits two levels below the page root that holds the title bar.
		View page = (View) view.getParent().getParent();
		assertEquals("红包", ((TextView) page.findViewById(R.id.textview_activity_title)).getText().toString());
		// The tab shows no back view.
		assertFalse(shown(page.findViewById(R.id.activity_back)));
		assertEquals(BUILT_IN, shadowOf(view).getLastLoadedUrl());
		load(view, BUILT_IN);

		// The page asks for a login; once signed in the app has it refresh itself.
		assertNull(says(view, "user.login", "{}"));
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Request code 166 is the one whose result leads to the page refresh.
		assertEquals(166, login.requestCode);
		// The user must be signed in before the login result is delivered.
		signIn();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> called(view, "refresh"));
	}

	@Test
	public void theConfiguredPageIsLoadedOnlyFromTheAppsSite() throws Exception {
		// The backend's config names the page on the app's site.
		MainActivity main = startMain().get();
		ShadowToast.reset();
		// With the backend's config present, the page comes from the app's site and no toast is
		// shown.
		assertEquals("http://m.shop.example/h5/hongbao/share.html", shadowOf(redPacket(main)).getLastLoadedUrl());
		assertNull(ShadowToast.getLatestToast());

		// The config now names another host, and a new MainActivity reads it when the tab opens.
		HomeFactory.appConfig.setUrl("http://127.0.0.1:1/h5/hongbao/share.html");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView view = redPacket(main);
		assertEquals("获取地址失败", ShadowToast.getTextOfLatestToast());
		// The refused url is never loaded.
		assertNull(shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void theInvitePageOffersWeChatOnlyAndAsksForAWeChatSignIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView view = redPacket(main);
		load(view, BUILT_IN);
		// It is cleared here, so the check below proves the WeChat tap set it.
		ShareView.wxActivityClassName = null;
		// The invite carries a url, description, title and authorize 1, and is accepted with code
		// 0.
		assertEquals(0, says(view, "user.invite", "{\"url\":\"" + BUILT_IN + "?from=YQ1001\",\"desc\":\"送你红包\","
				+ "\"title\":\"乐来红包\",\"authorize\":\"1\"}").getInt("code"));
		View panel = main.shareView.getView();
		assertTrue(shown(panel));
		// QQ is hidden on this panel.
		assertFalse(shown(panel.findViewById(R.id.share_qq_view)));
		// WeChat is not installed: the sign-in request goes nowhere, so nothing is shared.
		ShadowToast.reset();
		panel.findViewById(R.id.share_wechat_view).performClick();
		idle();
		assertFalse(shown(panel));
		// The WeChat tap records MainActivity as the screen for the WeChat reply, but starts
		// nothing and shows no toast.
		assertEquals(MainActivity.class.getName(), ShareView.wxActivityClassName);
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
