/*
 * Sends each page command through InfraTest.says to a WebViewActivity opened on PAGE, then checks
 * what the app answers or does. It covers app, user and shop info before and after sign-in, the
 * screens started by navigation commands, and toasts, dialogs, nav buttons and snap buying. It
 * also checks that a page at another address gets no answer at all. Each test builds its own
 * activities through open.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;
import com.norraria.lelailife.ui.activity.wallet.CouponActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page commands of WebViewActivity's "WebViewJavascript" handler (WebUtil.parseData). */
public class BridgeTest extends InfraTest {
	/**
	 * Pages at this address get answers. The last test shows that a page elsewhere does not.
	 */
	private static final String PAGE = "http://m.shop.example/h5/snap/index.html";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume, so its WebView and the bridge
	 * interface that says looks up exist.
	 */
	private static WebViewActivity open(String url) {
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup().get();
	}

	@Test
	public void thePageLearnsTheAppUserAndShop() throws Exception {
		// The selected community supplies the lat and lng that app.info reports.
		CommunityFactory.selectCommnumityItemBean = new CommnumityItemBean("39.9219", "116.4436", "北京市", "朝阳区");
		WebViewActivity web = open(PAGE);
		JSONObject info = says(web, "app.info", "{}").getJSONObject("data");
		assertEquals("android", info.getString("systemName"));
		assertEquals("39.9219", info.getString("lat"));
		assertEquals("116.4436", info.getString("lng"));
		// "0" means not signed in, and shop.info gives shopId "0" while no store is set.
		assertEquals("0", says(web, "user.isLogin", "{}").getJSONObject("data").getString("isLogin"));
		JSONObject shop = says(web, "shop.info", "{}").getJSONObject("data");
		assertEquals("0", shop.getString("shopId"));

		signIn();
		// The static mStore is the shop that shop.info reports from then on.
		IndexSupermarketFragment.mStore = new Gson().fromJson(
				"{\"store_id\":\"1\",\"store_name\":\"社区优选超市(光华里店)\"}", Store.class);
		assertEquals("1", says(web, "user.isLogin", "{}").getJSONObject("data").getString("isLogin"));
		JSONObject user = says(web, "user.info", "{}");
		// Replies echo the cmd they answer.
		assertEquals("user.info", user.getString("cmd"));
		assertEquals("13800000000", user.getJSONObject("data").getString("userPhone"));
		// The token the page gets is the signed-in user's own.
		assertEquals(UserFactory.currentUser.getToken(), user.getJSONObject("data").getString("userToken"));
		shop = says(web, "shop.info", "{}").getJSONObject("data");
		assertEquals("1", shop.getString("shopId"));
		assertEquals("社区优选超市(光华里店)", shop.getString("shopName"));
	}

	@Test
	public void thePageOpensTheAppsScreens() throws Exception {
		WebViewActivity web = open(PAGE);
		ShadowActivity shadow = shadowOf(web);
		// Each row holds a cmd, its params and the activity class it must start.
		Object[][] commands = { { "user.couponList", "{}", CouponActivity.class },
				{ "user.wallet", "{}", WalletActivity.class }, { "user.feedback", "{}", FeedBackActivity.class },
				{ "user.register", "{}", RegisterActivity.class },
				{ "user.redeemCode", "{}", ExchangeCodeActivity.class },
				{ "shop.productList", "{\"shopId\":1,\"categoryId\":11}", ShopDetailActivity.class },
				{ "shop.productDetails", "{\"shopId\":1,\"productId\":101}", ProductDetailsActivity.class },
				{ "webview.newpage", "{\"url\":\"http://m.shop.example/h5/help/index.html\"}", WebViewActivity.class } };
		for (Object[] command : commands) {
			JSONObject reply = says(web, (String) command[0], (String) command[1]);
			assertEquals(command[0], reply.getString("cmd"));
			assertEquals(0, reply.getInt("code"));
			// getNextStartedActivity pops the queue of started intents, so each pass sees only its
			// own command's intent.
			Intent next = shadow.getNextStartedActivity();
			// The cmd is the assertion message, so a failure names the command.
			assertEquals(command[0].toString(), ((Class<?>) command[2]).getName(), next.getComponent().getClassName());
			if (next.getComponent().getClassName().equals(ExchangeCodeActivity.class.getName())) {
				// user.redeemCode opens the exchange screen with an empty CODE.
				assertEquals("", next.getStringExtra("CODE"));
			} else if (next.getComponent().getClassName().equals(ProductDetailsActivity.class.getName())) {
				// The productId param arrives as the int extra product_id.
				assertEquals(101, next.getIntExtra("product_id", 0));
			} else if (next.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
				assertEquals("http://m.shop.example/h5/help/index.html", next.getStringExtra("url"));
			}
		}
		// Login opens the login screen for its result and answers nothing.
		assertNull(says(web, "user.login", "{}"));
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for its result under request code 166.
		assertEquals(166, login.requestCode);
		// close ends this page; home ends every page over the tabs.
		WebViewActivity second = open("http://m.shop.example/h5/help/index.html");
		// close replies with code 0 and finishes only that page.
		assertEquals(0, says(second, "webview.close", "{}").getInt("code"));
		assertTrue(second.isFinishing());
		WebViewActivity third = open("http://m.shop.example/h5/help/index.html");
		says(third, "webview.home", "{}");
		// home finishes the first page of this test as well as third.
		assertTrue(web.isFinishing() && third.isFinishing());
	}

	@Test
	public void thePageDrivesToastsAlertsButtonsAndSnapBuying() throws Exception {
		WebViewActivity web = open(PAGE);
		// web.toast shows its content as a toast.
		says(web, "web.toast", "{\"content\":\"领取成功\"}");
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// The Java "\\n" becomes a JSON "\n", which turns into a newline in the dialog text.
		says(web, "web.alert", "{\"title\":\"活动规则\",\"content\":\"每人限领一次\\n先到先得\"}");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("活动规则", ((TextView) alert.findViewById(R.id.dialog_snap_title)).getText().toString());
		assertEquals("每人限领一次\n先到先得",
				((TextView) alert.findViewById(R.id.dialog_snap_content)).getText().toString());
		// The confirm button dismisses the dialog.
		alert.findViewById(R.id.dialog_snap_confirm).performClick();
		assertFalse(alert.isShowing());

		// "3" shows both the info and share buttons, and "0" hides both.
		says(web, "app.navbutton", "{\"show\":\"3\"}");
		assertEquals(View.VISIBLE, web.findViewById(R.id.product_web_info).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.product_web_share).getVisibility());
		says(web, "app.navbutton", "{\"show\":\"0\"}");
		assertEquals(View.GONE, web.findViewById(R.id.product_web_info).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.product_web_share).getVisibility());

		// An empty count is refused with the parameter-error toast.
		says(web, "product.buy", "{\"count\":\"\",\"product_id\":\"101\",\"store_id\":\"1\"}");
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		// A valid buy replies with 0. With no sign-in in this test, it opens QuickLoginActivity
		// for result under code 10003.
		assertEquals(0, says(web, "product.buy", "{\"count\":\"1\",\"product_id\":\"101\",\"store_id\":\"1\"}")
				.getInt("code"));
		ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(QuickLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10003, login.requestCode);
	}

	@Test
	public void pagesOfOtherSitesAreNotAnswered() throws Exception {
		// Port 1 on the loopback host is a page outside the answered address.
		WebViewActivity web = open("http://127.0.0.1:1/page.html");
		assertNull(says(web, "app.info", "{}"));
		assertNull(says(web, "user.wallet", "{}"));
		// No screen is started either.
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
