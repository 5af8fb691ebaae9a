/*
 * These tests open screens built on fixed data directly with start. They check the lists those
 * screens build and the screens they open next. CATEGORIES is the five-name list that several of
 * them share. selected tells a row's state by the drawable resource behind its select_status
 * image, and adapterItems reads item_shop_category_name from every row of an adapter.
 */
package com.norraria.lelailife.rest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.catalog.CatalogTest;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.ui.activity.AddCategeroryActivity;
import com.norraria.lelailife.ui.activity.AttentionReommendActivity;
import com.norraria.lelailife.ui.activity.DispatchActivity;
import com.norraria.lelailife.ui.activity.HotCategoryActivity;
import com.norraria.lelailife.ui.activity.SuperMarketActivity;
import com.norraria.lelailife.ui.activity.lifeservice.DispatchProductActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Demo screens with hard-coded data that nothing opens. */
public class DemoScreensTest extends CatalogTest {

	/**
	 * The order matters: assertEquals compares these lists element by element against the rows.
	 */
	private static final List<String> CATEGORIES = Arrays.asList("搬家", "维修", "美甲", "装修", "电脑回收");

	/** Their pictures are addresses on outside hosts: the app's no-image setting keeps them unloaded. */
	@Before
	public void noImages() {
		ValueStorage.put(SettingConstant.NO_IMG_TYPE, true);
	}

	@Test
	public void addCategoryKeepsAtMostThreeSelected() throws Exception {
		AddCategeroryActivity add = start(AddCategeroryActivity.class, new Intent());
		ListView list = (ListView) add.findViewById(R.id.listview);
		assertEquals(CATEGORIES, texts(list, R.id.cate_name));
		View hint = add.findViewById(R.id.select_hint);
		// 搬家, 美甲 and 装修 come selected: the limit is reached.
		assertTrue(shown(hint));
		// At the limit, tapping "维修" leaves it unselected. Deselecting "搬家" drops the count to two
		// and hides the hint, and then "维修" can be selected, which brings the count back to three
		// and the hint with it.
		click(list, "维修");
		assertFalse(selected(list, "维修"));
		click(list, "搬家");
		assertFalse(selected(list, "搬家"));
		assertFalse(shown(hint));
		click(list, "维修");
		assertTrue(selected(list, "维修"));
		assertTrue(shown(hint));
		// The cancel button finishes the screen.
		add.findViewById(R.id.tv_cancel_select).performClick();
		assertTrue(add.isFinishing());
	}

	private static boolean selected(ListView list, String name) throws Exception {
		ImageView dot = (ImageView) row(list, name).findViewById(R.id.select_status);
		// Comparing the resource the drawable was created from avoids comparing images.
		return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.state_dot_selected;
	}

	@Test
	public void hotCategoriesListFiveAndGridThree() {
		HotCategoryActivity hot = start(HotCategoryActivity.class, new Intent());
		assertEquals("热门分类", ((TextView) hot.findViewById(R.id.textview_activity_title)).getText().toString());
		assertEquals(CATEGORIES, texts(hot.findViewById(R.id.hot_category_list), R.id.cate_name));
		// The grid shows only the first three categories, while the list shows all five.
		assertEquals(CATEGORIES.subList(0, 3), texts(hot.findViewById(R.id.hot_category_gridview), R.id.gridview_cate_name));
	}

	@Test
	public void dispatchShowsItsGroupsOpenAndTogglesTheCategories() throws Exception {
		DispatchActivity dispatch = start(DispatchActivity.class, new Intent());
		ExpandableListView groups = (ExpandableListView) dispatch.findViewById(R.id.expandab_list_view);
		// All five groups start expanded.
		assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(groups.isGroupExpanded(i));
		}
		// Each group shows its name over a grid of its categories; group k holds the last 5 - k.
		assertEquals(Arrays.asList("分类1", "分类2"), texts(groups, R.id.title_list_view).subList(0, 2));
		// Names 0 to 4 are group 0's five categories, and names 5 to 8 are group 1's four, which
		// are CATEGORIES without its first entry.
		assertEquals(CATEGORIES, texts(groups, R.id.item_fragmengt_index_category_name).subList(0, 5));
		assertEquals(CATEGORIES.subList(1, 5), texts(groups, R.id.item_fragmengt_index_category_name).subList(5, 9));
		// Tapping a group header leaves the group expanded.
		click(groups, "分类1");
		assertTrue(groups.isGroupExpanded(0));
		((View) withText(groups, "维修").getParent()).findViewById(R.id.item_fragmengt_index_category_icon).performClick();
		// Tapping the icon beside "维修" opens DispatchProductActivity.
		assertEquals("DispatchProductActivity", target(next(dispatch)));

		final View categories = dispatch.findViewById(R.id.listview_dispatch_categorys);
		// The category button toggles listview_dispatch_categorys. The hide is waited for rather
		// than read at once.
		dispatch.findViewById(R.id.button_dispatch_category).performClick();
		assertTrue(shown(categories));
		assertEquals(Arrays.asList("分类1", "分类2", "分类3", "分类4", "分类5"), adapterItems((ListView) categories));
		dispatch.findViewById(R.id.button_dispatch_category).performClick();
		waitFor(() -> !shown(categories));
	}

	private static List<String> adapterItems(ListView list) {
		String[] titles = new String[list.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_shop_category_name))
					.getText().toString();
		}
		return Arrays.asList(titles);
	}

	@Test
	public void dispatchProductsOpenTheProductTapped() throws Exception {
		DispatchProductActivity products = start(DispatchProductActivity.class, new Intent());
		ListView list = (ListView) products.findViewById(R.id.listview_dispatch_products);
		assertEquals(16, list.getAdapter().getCount());
		// Shop n holds n + 1 products; its name heads its first one.
		assertEquals(Arrays.asList("商家0", "商家1", "商家2"), texts(list, R.id.item_dispatch_product_shop_name).subList(0, 3));
		// Tapping "商品2" opens ProductDetailsActivity with store 1, product 2 and the product name
		// as extras.
		click(list, "商品2");
		Intent detail = next(products);
		assertEquals("ProductDetailsActivity", target(detail));
		assertEquals(1, detail.getIntExtra(HttpStringConstant.StoreId, -1));
		assertEquals(2, detail.getIntExtra(HttpStringConstant.ProductId, -1));
		assertEquals("商品2", detail.getStringExtra(HttpStringConstant.ProductName));
		// The category view shows the products' category list.
		products.findViewById(R.id.dispatch_products_category_view).performClick();
		assertTrue(shown(products.findViewById(R.id.listview_dispatch_products_categorys)));
	}

	@Test
	public void attentionRecommendListsItsItemsAndOpensTheStore() throws Exception {
		AttentionReommendActivity recommend = start(AttentionReommendActivity.class, new Intent());
		assertEquals("宝安店", ((TextView) recommend.findViewById(R.id.textview_activity_title)).getText().toString());
		ListView list = (ListView) recommend.findViewById(R.id.attention_recommended_listview);
		assertEquals(7, list.getAdapter().getCount());
		// Looked up only to check that a "蛋糕" row exists among the seven.
		row(list, "蛋糕");
		// The title's right view opens ShopDetailActivity, and activity_right_tv finishes the
		// screen.
		recommend.findViewById(R.id.textview_activity_title_right).performClick();
		assertEquals("ShopDetailActivity", target(next(recommend)));
		recommend.findViewById(R.id.activity_right_tv).performClick();
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void superMarketListsStoresAndOpensTheCategoryPopup() throws Exception {
		SuperMarketActivity market = start(SuperMarketActivity.class, new Intent());
		assertEquals("生活超市", ((TextView) market.findViewById(R.id.textview_activity_title)).getText().toString());
		ListView list = (ListView) market.findViewById(R.id.super_market_listview);
		// A placeholder row, then the store (its name is given as "ff").
		click(list, "ff");
		Intent store = next(market);
		assertEquals("ShopDetailActivity", target(store));
		assertEquals("ff", store.getStringExtra(HttpStringConstant.StoreName));

		market.findViewById(R.id.super_all).performClick();
		// The popup is read from the private mPopWin field by reflection, because it is not
		// reachable through the activity's views.
		Field field = SuperMarketActivity.class.getDeclaredField("mPopWin");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(market);
		assertTrue(popup.isShowing());
		ListView root = (ListView) popup.getContentView().findViewById(R.id.rootcategory);
		// The root category list holds seven entries, led by "超市便利", and picking position 1 closes
		// the popup.
		assertEquals(7, root.getAdapter().getCount());
		assertEquals("超市便利", root.getAdapter().getItem(0));
		root.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
	}
}
