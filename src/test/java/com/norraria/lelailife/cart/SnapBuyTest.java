/*
 * Checks the flash-sale path from a web page to order submission: a buy message for product 104
 * goes through the WebView's JavaScript bridge, sign-in is asked for first, and after it the order
 * page opens as a rush order with its own price. Because the test works through Robolectric
 * shadows, it calls the bridge's private send method by reflection and hands the sign-in result
 * back with receiveResult, in the order the real screens would.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

public class SnapBuyTest extends CartTest {

	@Test
	public void theFlashSalePageBuysOneProductAsARushOrder() throws Exception {
		// The store's own flash-sale page; the host's WebView loads nothing, so the page's message
		// is handed to the app's bridge as the page would send it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://m.shop.example/h5/snap/index.html");
		final WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		Object bridge = shadowOf((WebView) page.findViewById(R.id.web_main_view))
				.getJavascriptInterface("NorrariaBridgeNative");
		// send takes three strings and is not public, so setAccessible is needed before invoke.
		Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
		send.setAccessible(true);
		send.invoke(bridge, "WebViewJavascript",
				"{\"cmd\":\"product.buy\",\"params\":{\"store_id\":\"1\",\"product_id\":\"104\",\"count\":\"1\"}}", "");
		waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(QuickLoginActivity.class.getName(), login.intent.getComponent().getClassName());

		signIn();
		// signIn comes first so that a user is in place when the page handles the login result.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
		// The act_type extra tells the order page that this is a rush order.
		assertEquals("RUSH", next.getStringExtra("act_type"));
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, next).setup().get();
		// A rush order shows no coupon row, and one item of product 104 costs 44.90 here, below
		// the 49.90 the cart tests store for it.
		assertFalse(shown(submit.findViewById(R.id.header_order_submit_coupon_view)));
		assertEquals("共1件", text(submit, R.id.header_order_submit_products_num));
		assertEquals("¥44.90", text(submit, R.id.order_submit_money));
	}
}
