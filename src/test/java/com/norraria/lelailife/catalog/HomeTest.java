/*
 * Checks the home tab against the served catalog: the store name, a two-page banner with one dot
 * per page, the blocks, the flash sale and the feature categories with their products, and the
 * links to product details, the flash-sale page and the category tab. It also covers
 * pull-to-refresh while the server works and while it fails, and a location that no store covers.
 * Each test starts from the launcher through startHome or startMain and waits for the home's views
 * before reading them.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.ui.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** The home tab: the store's banner, blocks, flash sale and feature categories. */
public class HomeTest extends CatalogTest {

	@Test
	public void homeShowsTheStoreAndOpensProductsAndCategories() throws Exception {
		final MainActivity main = startHome();
		assertEquals("社区优选超市(光华里店)", ((TextView) main.findViewById(R.id.index_market_name)).getText().toString());
		// Two banner pages, matched by two dots in the page control.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.pageControl)).getChildCount());
		View events = main.findViewById(R.id.index_events);
		assertNotNull(withText(events, "热销推荐"));
		assertEquals("限时抢购", ((TextView) main.findViewById(R.id.item_index_market_snaps_title)).getText().toString());
		View feature = main.findViewById(R.id.index_feature_category_layout);
		assertEquals(Arrays.asList("新鲜水果", "休闲零食", "酒水饮料", "粮油调味"), texts(feature, R.id.index_feature_category_title));
		View products = main.findViewById(R.id.index_feature_product_layout);
		assertEquals(Arrays.asList("烟台红富士苹果 500g", "海南香蕉 1kg", "泰国山竹 500g", "智利车厘子 500g"),
				texts(products, R.id.item_index_market_product_name));

		// Choosing a feature category swaps the products below it from fruit to snacks.
		click(feature, "休闲零食");
		assertEquals(Arrays.asList("夹心饼干 116g", "每日坚果 175g"), texts(products, R.id.item_index_market_product_name));
		click(products, "每日坚果 175g");
		Intent detail = next(main);
		assertEquals("ProductDetailsActivity", target(detail));
		assertEquals(1, detail.getIntExtra(HttpStringConstant.StoreId, 0));
		assertEquals(106, detail.getIntExtra(HttpStringConstant.ProductId, 0));

		// The banner image opens the details of product 104.
		main.findViewById(R.id.viewpager).findViewById(R.id.item_index_banner_img).performClick();
		assertEquals(104, next(main).getIntExtra(HttpStringConstant.ProductId, 0));
		main.findViewById(R.id.index_snaps_view).performClick();
		assertEquals("http://m.shop.example/h5/snap/index.html", next(main).getStringExtra("url"));

		// 查看更多商品: the category tab with the chosen feature's products.
		main.findViewById(R.id.index_bottom).performClick();
		// The bottom link switches to the category tab, which then lists the chosen snacks.
		waitFor(() -> withText(main.findViewById(R.id.shop_detail_listview), "每日坚果 175g") != null);
		// currPosition 1 is the category tab, the same index CategoryTabTest selects.
		assertEquals(1, MainActivity.currPosition);
		assertNotNull(withText(main.findViewById(R.id.shop_detail_listview), "夹心饼干 116g"));
	}

	@Test
	public void pullingDownReloadsTheHomeAndAFailureKeepsIt() throws Exception {
		final MainActivity main = startHome();
		final View scroll = main.findViewById(R.id.index_market_scrollview);
		final View products = main.findViewById(R.id.index_feature_product_layout);
		// Renames the first product in the served catalog, so that only a reload can show the new
		// name.
		catalog().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("name", "烟台苹果 1kg");
		pull(scroll, true);
		waitFor(() -> withText(products, "烟台苹果 1kg") != null);
		waitFor(() -> scroll.getScrollY() == 0);

		// Later requests go to a local address where the refresh is expected to fail.
		HttpStringConstant.apiUrl = "http://127.0.0.1:1/api/rest/customer";
		pull(scroll, true);
		// Right after the pull, the view is still scrolled past its top, with the loading header
		// showing.
		assertTrue(scroll.getScrollY() < 0);
		waitFor(() -> scroll.getScrollY() == 0);
		assertTrue(shown(products));
		// A failed refresh keeps the products and shows no error view.
		assertFalse(shown(main.findViewById(R.id.http_error)));
	}

	@Test
	public void noStoreDeliversThere() throws Exception {
		// 中关村: no store's radius covers it.
		LocationManagerProxy.setLocation(39.9834, 116.3162, "北京市", "北京市", "海淀区", "中关村大街");
		// Uses startMain without startHome's wait, because the home's events never show here.
		final MainActivity main = startMain().get();
		// The no-data layout replaces the store's scroll view, and the store-name line shows the
		// message instead.
		waitFor(() -> shown(main.findViewById(R.id.no_data_layout)));
		assertEquals("周边无可配送的超市", ((TextView) main.findViewById(R.id.index_market_name)).getText().toString());
		assertFalse(shown(main.findViewById(R.id.index_market_scrollview)));
	}
}
