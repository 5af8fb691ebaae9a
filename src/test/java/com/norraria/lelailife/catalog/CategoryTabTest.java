/*
 * Covers the category tab of the main screen: the store's category tree beside a paged product
 * list, links to products and store, reading from a cache when the server fails, and switching
 * store. openTab selects tab 1 and returns the inner ListView of the pull-to-refresh list. The
 * tests find rows by text after waiting, because products load asynchronously. Some tests change
 * shared settings, the served catalog or the API address, before or during the run.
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
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.product.SwitchMarketActivity;

import org.junit.Test;

import java.util.Arrays;

/** The category tab: the store's category tree beside a category's products. */
public class CategoryTabTest extends CatalogTest {

	/** The category tab's product list, once the tab shows. */
	private static ListView openTab(final MainActivity main) throws Exception {
		selectTab(main, 1);
		// The product list exists only once the tab's page is built.
		waitFor(() -> main.findViewById(R.id.shop_detail_listview) != null);
		return ((PullToRefreshListView) main.findViewById(R.id.shop_detail_listview)).getRefreshableView();
	}

	@Test
	public void treeAndProductsOfTheChosenCategory() throws Exception {
		final MainActivity main = startHome();
		final ListView list = openTab(main);
		// The tree is a plain ListView of group and child names, read in layout order.
		ListView tree = (ListView) main.findViewById(R.id.shop_detail_catory_listview);
		// The first group's first child (时令水果) is chosen.
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		assertEquals(Arrays.asList("烟台红富士苹果 500g", "海南香蕉 1kg"), texts(list, R.id.item_category_product_name));
		assertEquals(Arrays.asList("新鲜水果", "时令水果", "进口水果", "休闲零食", "酒水饮料", "粮油调味"),
				texts(tree, R.id.shop_item_tv));
		assertEquals("社区优选超市(光华里店)", ((TextView) main.findViewById(R.id.tv_shop_name)).getText().toString());

		// clickItem goes through performItemClick, the way the list passes on a tap, rather than
		// clicking the text view.
		clickItem(tree, "进口水果");
		waitFor(() -> withText(list, "智利车厘子 500g") != null);
		assertEquals(Arrays.asList("泰国山竹 500g", "智利车厘子 500g"), texts(list, R.id.item_category_product_name));
		clickItem(tree, "休闲零食");
		waitFor(() -> withText(list, "每日坚果 175g") != null);

		click(list, "每日坚果 175g");
		Intent detail = next(main);
		assertEquals("ProductDetailsActivity", target(detail));
		// The detail intent carries the store and product ids as ints and the price as a string.
		assertEquals(1, detail.getIntExtra(HttpStringConstant.StoreId, 0));
		assertEquals(106, detail.getIntExtra(HttpStringConstant.ProductId, 0));
		assertEquals("29.90", detail.getStringExtra(HttpStringConstant.Price));
		main.findViewById(R.id.ll_shop_list_center).performClick();
		assertEquals(1, next(main).getIntExtra(HttpStringConstant.StoreId, 0));
		main.findViewById(R.id.shop_detail_search).performClick();
		// The search screen gets the store id as a string, while the other links get it as an int.
		assertEquals("1", next(main).getStringExtra(HttpStringConstant.StoreId));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Adds 15 products to category 11, named 应季鲜果1 to 应季鲜果15, with ids 901 to 915.
		addProducts("1", 11, "应季鲜果", 15);
		final MainActivity main = startHome();
		final ListView list = openTab(main);
		// 10 rows make the first page, and the footer tip says more is loading.
		waitFor(() -> rows(list) == 10);
		assertEquals("正在加载数据", ((TextView) main.findViewById(R.id.load_more_tip)).getText().toString());
		list.setSelection(list.getCount() - 1);
		// Selecting the last row requests the next page; 17 rows then show, and the tip says the
		// end is reached.
		waitFor(() -> rows(list) == 17);
		assertEquals("到底啦，更多商品即将上线", ((TextView) main.findViewById(R.id.load_more_tip)).getText().toString());
	}

	@Test
	public void aCategoryLoadedBeforeShowsFromTheCacheWhenTheServerFails() throws Exception {
		final MainActivity main = startHome();
		final ListView list = openTab(main);
		ListView tree = (ListView) main.findViewById(R.id.shop_detail_catory_listview);
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		clickItem(tree, "进口水果");
		waitFor(() -> withText(list, "智利车厘子 500g") != null);

		// Every later request goes to a local address where the test expects the server to fail.
		HttpStringConstant.apiUrl = "http://127.0.0.1:1/api/rest/customer";
		clickItem(tree, "时令水果");
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		// Only the cached products of 时令水果 show, and nothing from the last category remains.
		assertNull(withText(list, "智利车厘子 500g"));
	}

	@Test
	public void theSwitchEntryChangesTheStore() throws Exception {
		final MainActivity main = startHome();
		final ListView list = openTab(main);
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		assertTrue(shown(main.findViewById(R.id.switch_market_layout)));
		main.findViewById(R.id.switch_market_layout).performClick();
		// The picker is started for a result, so its answer is handed back with receiveResult
		// below.
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("SwitchMarketActivity", target(picker));
		// Main is paused while the picker is in front, so the result arrives as it would on a
		// device, before the resume.
		mainController.pause();
		SwitchMarketActivity switcher = start(SwitchMarketActivity.class, picker);
		clickItem((ListView) switcher.findViewById(R.id.swtich_market_lv), "邻里便利店(团结湖店)");
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, shadowOf(switcher).getResultIntent());
		mainController.resume();
		// The second store's products replace the first's, and the header shows the new store's
		// name.
		waitFor(() -> withText(list, "原味薯片 70g") != null);
		assertEquals("邻里便利店(团结湖店)", ((TextView) main.findViewById(R.id.tv_shop_name)).getText().toString());
	}
}
