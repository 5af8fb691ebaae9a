/*
 * Robolectric tests of WebViewActivity, in which each test plays both the WebView and its page
 * through WebBase's helpers. `load` reports a finished page to the view's client, `says` sends a
 * bridge message and `answer` replies to the app's last call into the page. The TitledWebView
 * shadow lets a test give the page its own title. The tests cover opening the help page and
 * retrying after a failed load, refusing or handing off links the activity won't load, the
 * page-driven rule and share buttons, and the back button walking the page history.
 */
package com.norraria.lelailife.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** WebViewActivity: a page of the app's site or another, its title bar and the way back. */
@Config(shadows = WebViewTest.TitledWebView.class)
public class WebViewTest extends WebBase {
	private static final String PAGE = "http://m.shop.example/h5/snap/index.html";

	/** A WebView whose page has a title of its own (the host's gives the URL). */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		/**
		 * Null until a test sets it through Shadow.extract, so pages show the host's title until
		 * then.
		 */
		String title;

		@Implementation
		@Override
		protected String getTitle() {
			return title != null ? title : super.getTitle();
		}
	}

	/**
	 * setup() runs the activity through create, start and resume, so the URL in the extra has
	 * already been handled when this returns.
	 */
	private static ActivityController<WebViewActivity> open(String url) {
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup();
	}

	private static WebView view(WebViewActivity web) {
		return (WebView) web.findViewById(R.id.web_main_view);
	}

	@Test
	public void helpRowOpensThePageWithItsTitleAndRetriesAfterNoNetwork() throws Exception {
		MainActivity main = startMain().get();
		// The tab at position 4 holds fragment_user_listview, and row 5 of that list is the one
		// that starts the help page.
		tab(main, 4);
		((ListView) main.findViewById(R.id.fragment_user_listview)).performItemClick(null, 5, 5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		String help = HomeFactory.appConfig.getHelper_url();
		assertEquals(help, intent.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = view(web);
		assertEquals(help, shadowOf(view).getLastLoadedUrl());

		// No network: the load fails, the retry text shows and a tap on it reloads the page.
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The calls follow the order of a failing load: start, then the error, then finish. The
		// finish must not hide the retry text, and the title must stay empty.
		client.onPageStarted(view, help, null);
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", help);
		client.onPageFinished(view, help);
		View retry = web.findViewById(R.id.web_no_network_tv);
		assertTrue(shown(retry));
		assertEquals("", text(web.getWindow().getDecorView(), R.id.textview_activity_title));
		retry.performClick();
		// The retry reloads the current page rather than loading a new URL, so only the reload
		// count changes.
		assertEquals(1, shadowOf(view).getReloadInvocations());
		((TitledWebView) Shadow.extract(view)).title = "常见问题";
		load(view, help);
		assertFalse(shown(retry));
		assertEquals("常见问题", text(web.getWindow().getDecorView(), R.id.textview_activity_title));
	}

	@Test
	public void apkLinksGoToTheSystemAndOtherLinksAreRefused() throws Exception {
		// The .apk path alone sends the URL to the system as ACTION_VIEW. The activity then
		// finishes without loading anything.
		WebViewActivity apk = open("http://127.0.0.1:1/app/lelailife.apk").get();
		Intent system = shadowOf(apk).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("http://127.0.0.1:1/app/lelailife.apk", system.getDataString());
		assertTrue(apk.isFinishing());
		assertNull(shadowOf(view(apk)).getLastLoadedUrl());

		// A scheme other than http is refused with a toast, and no other activity is started.
		WebViewActivity bad = open("lelai://prod/info?pid=101").get();
		assertEquals("非法链接", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());
		assertNull(shadowOf(view(bad)).getLastLoadedUrl());
		assertNull(shadowOf(bad).getNextStartedActivity());
	}

	@Test
	public void theRuleAndShareButtonsAskThePage() throws Exception {
		WebViewActivity web = open(PAGE).get();
		WebView view = view(web);
		load(view, PAGE);
		// show "1" brings up the rule button, product_web_info; show "2" further down hides it.
		says(view, "app.navbutton", "{\"show\":\"1\"}");
		web.findViewById(R.id.product_web_info).performClick();
		// The reply goes to the callback id parsed from the app's call. The dialog shows the
		// content with its HTML tags reduced to text.
		answer(view, "webInfo", "{\"cmd\":\"webInfo\",\"data\":{\"content\":\"每人限购<b>1</b>件\"}}");
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("抢购说明", text(info.getWindow().getDecorView(), R.id.dialog_snap_title));
		assertEquals("每人限购1件", text(info.getWindow().getDecorView(), R.id.dialog_snap_content));
		info.findViewById(R.id.dialog_snap_confirm).performClick();
		assertFalse(info.isShowing());

		says(view, "app.navbutton", "{\"show\":\"2\"}");
		assertFalse(shown(web.findViewById(R.id.product_web_info)));
		web.findViewById(R.id.product_web_share).performClick();
		String share = "{\"cmd\":\"webShareInfo\",\"data\":{\"title\":\"抢购\",\"desc\":\"1元抢车厘子\",\"url\":\"" + PAGE + "\"}}";
		answer(view, "webShareInfo", share);
		View panel = web.shareView.getView();
		assertTrue(shown(panel));
		// QQ is not installed: the share fails with its message and the panel closes.
		panel.findViewById(R.id.share_qq_view).performClick();
		// Runs work posted to the main looper so the failure toast exists before it is read.
		idle();
		assertEquals("分享失败: 未安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(panel));

		// Back closes an open panel first, then walks back through the page.
		web.findViewById(R.id.product_web_share).performClick();
		answer(view, "webShareInfo", share);
		assertTrue(shown(web.shareView.getView()));
		// With the panel open, back only closes the panel and the activity stays.
		web.onBackPressed();
		assertFalse(shown(web.shareView.getView()));
		assertFalse(web.isFinishing());
	}

	@Test
	public void backWalksThePageHistoryAndOnlyTheAppsSiteReachesTheApp() throws Exception {
		ActivityController<WebViewActivity> controller = open(PAGE);
		WebViewActivity web = controller.get();
		WebView view = view(web);
		load(view, PAGE);
		// A link on the page leads to another site, which gets no answer and opens nothing.
		load(view, "http://127.0.0.1:1/partner.html");
		// A null from says means the app sent no answer to the page on the other site.
		assertNull(says(view, "user.wallet", "{}"));
		assertNull(shadowOf(web).getNextStartedActivity());

		// The history holds two entries, so the back button returns to PAGE instead of finishing.
		web.findViewById(R.id.activity_back).performClick();
		assertFalse(web.isFinishing());
		assertEquals(PAGE, view.getUrl());
		assertEquals(0, says(view, "user.wallet", "{}").getInt("code"));
		assertEquals(WalletActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// Coming back to the screen asks the page to refresh itself.
		controller.pause().resume();
		assertTrue(called(view, "refresh"));
		// On the first history entry there is nothing to go back to, so back finishes the
		// activity.
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}
}
