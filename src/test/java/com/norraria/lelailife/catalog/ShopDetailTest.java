/*
 * Opens the store product list as a prod/list link and the store page do, with a store id, a
 * category id and a name. It waits on a product row as the sign that loading finished. It checks
 * the category's products, the store header and notice, the link to the store page, an unknown
 * store, a retry after a failed load, and switching store. Switching needs a full for-result
 * round: the switch screen is started with the intent the list asked for. An item is picked there,
 * and its result is handed back to the list by hand.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.product.SwitchMarketActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The store product list, as links (prod/list) and the store page open it. */
public class ShopDetailTest extends CatalogTest {

	/**
	 * The name passed here differs from the store name the header is later expected to show, so
	 * the header text comes from the server.
	 */
	private static Intent link(int storeId, int categoryId) {
		return new Intent().putExtra(HttpStringConstant.StoreId, storeId)
				.putExtra(HttpStringConstant.CategoryId, categoryId).putExtra(HttpStringConstant.StoreName, "店铺详情");
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.shop_detail_listview)).getRefreshableView();
	}

	@Test
	public void aLinkShowsTheStoresCategory() throws Exception {
		final ShopDetailActivity shop = start(ShopDetailActivity.class, link(1, 2));
		final ListView list = list(shop);
		waitFor(() -> withText(list, "每日坚果 175g") != null);
		// Category 2 of store 1 holds two products, listed in this order.
		assertEquals(Arrays.asList("夹心饼干 116g", "每日坚果 175g"), texts(list, R.id.item_category_product_name));
		assertEquals("社区优选超市(光华里店)", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("满29元免配送费，1小时送达", ((TextView) shop.findViewById(R.id.norraria_notice_title)).getText().toString());
		// Without Is_Market the switch-store entry stays hidden; theSwitchEntryChangesTheStore
		// shows it with Is_Market "1".
		assertFalse(shown(shop.findViewById(R.id.switch_market_layout)));
		// Closing the notice hides it and stores is_show_content as the string "true".
		shop.findViewById(R.id.delete_tips_layout).performClick();
		assertFalse(shown(shop.findViewById(R.id.norraria_notice_layout)));
		assertEquals("true", ValueStorage.getString(HttpStringConstant.is_show_content));

		shop.findViewById(R.id.ll_shop_list_center).performClick();
		Intent store = next(shop);
		assertEquals("MerchantDetailsActivity", target(store));
		assertEquals(1, store.getIntExtra(HttpStringConstant.StoreId, 0));

		// Store 99 is absent on the backend, so only the toast is checked.
		start(ShopDetailActivity.class, link(99, 2));
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedLoadOffersToLoadAgain() throws Exception {
		// apiUrl is a static field used by the requests that follow. Pointing it at an address the
		// load can't reach makes the first load fail, and it is set back to backend.url() before
		// the retry.
		HttpStringConstant.apiUrl = "http://127.0.0.1:1/api/rest/customer";
		final ShopDetailActivity shop = start(ShopDetailActivity.class, link(1, 2));
		waitFor(() -> shown(shop.findViewById(R.id.refresh_empty)));
		assertFalse(shown(list(shop)));
		HttpStringConstant.apiUrl = backend.url();
		// A click on the empty view loads again with the restored url, and the list takes its
		// place.
		shop.findViewById(R.id.refresh_empty).performClick();
		waitFor(() -> withText(list(shop), "每日坚果 175g") != null);
		assertFalse(shown(shop.findViewById(R.id.refresh_empty)));
	}

	@Test
	public void theSwitchEntryChangesTheStore() throws Exception {
		// startHome runs first; the list then opens with category 0 and Is_Market "1".
		startHome();
		final ShopDetailActivity shop = start(ShopDetailActivity.class,
				link(1, 0).putExtra(HttpStringConstant.Is_Market, "1"));
		final ListView list = list(shop);
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		assertTrue(shown(shop.findViewById(R.id.switch_market_layout)));
		shop.findViewById(R.id.switch_market_layout).performClick();
		// The switch entry starts its screen for a result with request code 99.
		ShadowActivity.IntentForResult forResult = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(99, forResult.requestCode);
		SwitchMarketActivity switcher = start(SwitchMarketActivity.class, forResult.intent);
		clickItem((ListView) switcher.findViewById(R.id.swtich_market_lv), "邻里便利店(团结湖店)");
		assertTrue(switcher.isFinishing());
		// Robolectric does not pass results between activities by itself, so the switcher's result
		// intent is handed to the list with RESULT_OK.
		shadowOf(shop).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(switcher).getResultIntent());
		// The list reloads for the picked store: its products appear and the header takes its
		// name.
		waitFor(() -> withText(list, "原味薯片 70g") != null);
		assertEquals("邻里便利店(团结湖店)", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
	}
}
