/*
 * Opens screens directly, each with the extras it reads, and checks that they list the backend's
 * stores or products. Each test starts with city id "11" in ValueStorage. row finds a row by its
 * text and returns its view for further checks. Some tests change the backend's catalog through
 * catalog() before starting a screen, to set store flags or add stores.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.activity.FoodActivity;
import com.norraria.lelailife.ui.activity.NearCategoryActivity;
import com.norraria.lelailife.ui.activity.SearchResultActivity;
import com.norraria.lelailife.ui.activity.ShopCategoryProductActivity;
import com.norraria.lelailife.ui.activity.ShopListActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** Screens nothing in the app opens: each shows the server's data. */
public class UnreachedScreensTest extends CatalogTest {

	@Before
	public void cityAsTheTabsSetIt() {
		ValueStorage.put(HttpStringConstant.CityId, "11");
	}

	private static ListView list(android.app.Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/**
	 * Category 超市便利 with id and sub id 1, the extras FoodActivity and ShopListActivity are both
	 * opened with.
	 */
	private static Intent category() {
		return new Intent().putExtra(HttpStringConstant.CategoryName, "超市便利").putExtra(HttpStringConstant.CategoryId, 1)
				.putExtra(HttpStringConstant.SCategoryId, 1);
	}

	@Test
	public void nearCategoryListsTheCitysStoresOfTheCategory() throws Exception {
		// Category 102 in the city has one store, so one address is listed.
		NearCategoryActivity near = start(NearCategoryActivity.class,
				new Intent().putExtra("NearCategoryName", "便利店").putExtra(HttpStringConstant.Cid, 102));
		ListView list = list(near, R.id.near_category_listview);
		row(list, "邻里便利店(团结湖店)");
		assertEquals(Arrays.asList("北京市朝阳区团结湖路12号"), texts(list, R.id.near_category_address));
	}

	@Test
	public void foodAndShopListsShowTheCategorysStores() throws Exception {
		FoodActivity food = start(FoodActivity.class, category());
		ListView foodList = list(food, R.id.lv_food_info);
		row(foodList, "邻里便利店(团结湖店)");
		// Both stores of category 1 are listed.
		assertEquals(2, texts(foodList, R.id.attention_name).size());

		// Store 1 runs promotions and group buys (flags 1 and 4), store 2 none.
		catalog().getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("is_promote", 5);
		// With is_promote at 5, the first row shows badges type1 and type2 but not type3, and
		// store 2's row shows no type2.
		ShopListActivity shops = start(ShopListActivity.class, category());
		ListView list = list(shops, R.id.lv_food_info);
		View first = row(list, "社区优选超市(光华里店)");
		assertTrue(shown(first.findViewById(R.id.attention_type1)));
		assertTrue(shown(first.findViewById(R.id.attention_type2)));
		assertFalse(shown(first.findViewById(R.id.attention_type3)));
		assertFalse(shown(row(list, "邻里便利店(团结湖店)").findViewById(R.id.attention_type2)));
		ListView choose = (ListView) shops.findViewById(R.id.lv_food_choose);
		// The choose list holds three items, with 便利店 at position 2.
		assertEquals(3, choose.getAdapter().getCount());
		assertEquals("便利店", choose.getAdapter().getItem(2));
	}

	@Test
	public void storeHomeShowsProductsByCategory() throws Exception {
		// Store 2 is opened by its own id and name; its products are grouped under category
		// headers, listed in this order.
		ShopCategoryProductActivity store = start(ShopCategoryProductActivity.class,
				new Intent().putExtra(ShopCategoryProductActivity.ShopId, 2).putExtra(ShopCategoryProductActivity.ShopName, "邻里便利店"));
		ListView products = (ListView) store.findViewById(R.id.listview_shop_category_products);
		row(products, "可乐 330ml");
		assertEquals(Arrays.asList("休闲零食", "酒水饮料"), texts(products, R.id.title_list_view));
	}

	@Test
	public void foodListsNextPageKeepsTheSortPicked() throws Exception {
		// Ten more stores of the category, each nearer than the one added before it.
		JsonArray stores = catalog().getAsJsonArray("stores");
		// Each copy of store 2 gets a new id and name and a latitude 0.006 lower than the last.
		// 便利店1 sits at 39.994 and 便利店10 at 39.940, against a current latitude of 39.916, so 便利店10
		// is nearest.
		for (int i = 1; i <= 10; i++) {
			JsonObject store = stores.get(1).getAsJsonObject().deepCopy();
			store.addProperty("store_id", String.valueOf(100 + i));
			store.addProperty("store_name", "便利店" + i);
			store.addProperty("lat", 40.0 - i * 0.006);
			stores.add(store);
		}
		ValueStorage.put("currentlocationlat", "39.916");
		ValueStorage.put("currentlocationlng", "116.45");
		FoodActivity food = start(FoodActivity.class, category());
		final ListView list = list(food, R.id.lv_food_info);
		waitFor(() -> rows(list) == 10);
		((ListView) food.findViewById(R.id.lv_area_choose)).performItemClick(null, 1, 1);
		// After the second item of the area list is picked, 便利店10, the nearest, must show among
		// the first ten rows.
		row(list, "便利店10");
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		// Pulling up at the end loads the next page with the same sort. Every title is then added
		// to a set, and a duplicate would fail the add.
		pull(food.findViewById(R.id.lv_food_info), false);
		waitFor(() -> rows(list) > 10);
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			// Header views come first in the list, so each row index is offset by the header
			// count.
			assertTrue(names.add(((Shop) list.getItemAtPosition(i + list.getHeaderViewsCount())).getTitle()));
		}
	}

	@Test
	public void searchResultsListTheStoresThatMatch() throws Exception {
		// This search lists stores, not products: both stores are expected for 牛奶.
		SearchResultActivity result = start(SearchResultActivity.class, new Intent().putExtra("keyword", "牛奶"));
		ListView list = list(result, R.id.lv_food_info);
		row(list, "邻里便利店(团结湖店)");
		assertEquals(2, texts(list, R.id.attention_name).size());
	}
}
