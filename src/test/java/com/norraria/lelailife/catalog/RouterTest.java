/*
 * Checks how the app turns links into screens. Links followed inside the app go through
 * Utils.fromWetResult from a host activity. Each test reads the intent the host starts, whose
 * extras map query keys such as sid, cid, pid and eid onto the app's extra names. Web pages reach
 * the same routing through WebUtil.parseData with a bridge command. Links that start the app go to
 * SplashActivity, and follow walks on to MainActivity, whose next started intent is the routed
 * screen.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.topic.TopicNewActivity;
import com.norraria.lelailife.ui.activity.AboutActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.WebUtil;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's links: in-app ones (Utils.fromWetResult) and those that start the app (Utils.fromWeb). */
public class RouterTest extends CatalogTest {

	/**
	 * Routes a link as if tapped inside the host, with topic as the source name, and returns what
	 * the host started; the source name comes back as FROM_WHERE on the topic intent.
	 */
	private static Intent route(Activity host, String link) {
		Utils.fromWetResult(host, link, "topic");
		return next(host);
	}

	@Test
	public void inAppLinksOpenTheirScreens() throws Exception {
		Activity host = start(AboutActivity.class, new Intent());
		// t=1 comes back as the string "1" under Is_Market, while sid and cid come back as ints.
		Intent list = route(host, "norraria://prod/list?sid=1&cid=2&t=1");
		assertEquals("ShopDetailActivity", target(list));
		assertEquals(1, list.getIntExtra(HttpStringConstant.StoreId, 0));
		assertEquals(2, list.getIntExtra(HttpStringConstant.CategoryId, 0));
		assertEquals("1", list.getStringExtra(HttpStringConstant.Is_Market));
		// Here the store id is read from lsid, while the launch link in linksThatStartTheApp
		// passes sid.
		Intent product = route(host, "norraria://prod/info?lsid=1&pid=104");
		assertEquals("ProductDetailsActivity", target(product));
		assertEquals(1, product.getIntExtra(HttpStringConstant.StoreId, 0));
		assertEquals(104, product.getIntExtra(HttpStringConstant.ProductId, 0));
		Intent store = route(host, "norraria://shop/info?sid=2");
		assertEquals("MerchantDetailsActivity", target(store));
		assertEquals(2, store.getIntExtra(HttpStringConstant.StoreId, 0));
		// The order id stays a string under order_id.
		Intent order = route(host, "norraria://order/info?oid=1001");
		assertEquals("OrderDetailsActivity", target(order));
		assertEquals("1001", order.getStringExtra("order_id"));
		assertEquals("NEW5", route(host, "norraria://code?rc=NEW5").getStringExtra("CODE"));
		Intent topic = route(host, "norraria://topic/list?sid=1&eid=2&no_topic=1");
		assertEquals("TopicNewActivity", target(topic));
		assertEquals("2", topic.getStringExtra(TopicNewActivity.EVENT_ID));
		assertEquals("1", topic.getStringExtra(TopicNewActivity.NO_TOPIC));
		assertEquals("topic", topic.getStringExtra("FROM_WHERE"));
		// An http link opens the web view with the whole link as its url.
		Intent web = route(host, "http://m.shop.example/h5/help/index.html");
		assertEquals("WebViewActivity", target(web));
		assertEquals("http://m.shop.example/h5/help/index.html", web.getStringExtra("url"));

		// A page of the app's site asks for a store's category through the bridge.
		final String[] answer = { null };
		// The bridge command names shop.productList with shopId 2 and categoryId 3. The host must
		// start the store list for them, and the reply given to the callback must contain the
		// command name; answer is an array so the anonymous callback can set it.
		new WebUtil(host, null).parseData("{\"cmd\":\"shop.productList\",\"params\":{\"shopId\":2,\"categoryId\":3}}",
				new CallBackFunction() {
					public void onCallBack(String data) {
						answer[0] = data;
					}
				});
		Intent page = next(host);
		assertEquals("ShopDetailActivity", target(page));
		assertEquals(2, page.getIntExtra(HttpStringConstant.StoreId, 0));
		assertEquals(3, page.getIntExtra(HttpStringConstant.CategoryId, 0));
		assertTrue(answer[0].contains("shop.productList"));
	}

	@Test
	public void linksThatStartTheApp() throws Exception {
		ValueStorage.put("version3.0", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("norraria://prod/info?sid=1&pid=104"))).setup().get();
		// follow goes from the splash screen to MainActivity, and the product intent MainActivity
		// starts carries is_scheme.
		MainActivity main = follow(splash);
		Intent product = next(main);
		assertEquals(104, product.getIntExtra(HttpStringConstant.ProductId, 0));
		assertTrue(product.hasExtra("is_scheme"));

		splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/h5/help/index.html"))).setup().get();
		main = follow(splash);
		assertEquals("http://m.shop.example/h5/help/index.html", next(main).getStringExtra("url"));

		// A link whose query can't be read starts the app as the launcher does.
		final SplashActivity plain = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("norraria://prod/info?sid"))).setup().get();
		assertFalse(plain.isFinishing());
		waitFor(() -> plain.isFinishing());
		assertNull(next(follow(plain)));
	}

	@Test
	public void aLinkTappedOutsideTheAppOpensItsScreen() throws Exception {
		ValueStorage.put("version3.0", false);
		// The browsable category makes the package manager resolve the link as a browser would.
		// The resolved activity must be SplashActivity, and the link is then sent to it by
		// explicit class name.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norraria://shop/info?sid=2"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);
		link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
		Intent store = next(follow(Robolectric.buildActivity(SplashActivity.class, link).setup().get()));
		assertEquals("MerchantDetailsActivity", target(store));
		assertEquals(2, store.getIntExtra(HttpStringConstant.StoreId, 0));
	}
}
