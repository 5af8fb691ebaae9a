/*
 * Opens ShopDetailActivity on store 1, category 12, and checks that each product row's buttons
 * change the cart table and keep the bottom count in step. It then changes the cart from a
 * product's page while the list is paused, and checks that the list shows the new count once
 * shouldChangeData is set and it resumes.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AddToCartTest extends CartTest {

	@Test
	public void theStoreListAddsAndTakesProductsFromTheCart() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, 1);
		intent.putExtra(HttpStringConstant.StoreName, "社区优选超市(光华里店)");
		intent.putExtra(HttpStringConstant.CategoryId, 12);
		ActivityController<ShopDetailActivity> screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
		final ShopDetailActivity shop = screen.get();
		final ListView list = ((PullToRefreshListView) shop.findViewById(R.id.shop_detail_listview)).getRefreshableView();
		waitFor(() -> row(list, "智利车厘子 500g") != null);
		row(list, "智利车厘子 500g").findViewById(R.id.buy_category).performClick();
		// cart() lists rows as id×count, with * when selected, so "104×1*" means one selected
		// piece of product 104 after the first buy.
		assertEquals("104×1*", cart());
		assertEquals("1", shop.carBottomView.getTextView().getText().toString());
		row(list, "智利车厘子 500g").findViewById(R.id.item_category_product_num_add).performClick();
		assertEquals("104×2*", cart());
		assertEquals("2", shop.carBottomView.getTextView().getText().toString());
		row(list, "智利车厘子 500g").findViewById(R.id.item_category_product_num_minus).performClick();
		row(list, "智利车厘子 500g").findViewById(R.id.item_category_product_num_minus).performClick();
		// Two minus clicks from a count of 2 remove the row entirely, and the bottom count is
		// hidden rather than showing 0.
		assertEquals("", cart());
		assertEquals(View.GONE, shop.carBottomView.getTextView().getVisibility());

		row(list, "泰国山竹 500g").findViewById(R.id.buy_category).performClick();
		assertEquals("该商品已抢光", ShadowToast.getTextOfLatestToast());
		assertEquals("", cart());

		// A product's page changes the cart; the list shows it on coming back ("CarDataChanged").
		row(list, "智利车厘子 500g").findViewById(R.id.item_category_product_view).performClick();
		// The list is paused while the details screen is in front, so it can only pick up the
		// change through the resume step.
		screen.pause();
		ProductDetailsActivity details = follow(shop);
		details.findViewById(R.id.buy_category).performClick();
		details.finish();
		waitFor(() -> shop.shouldChangeData);
		screen.resume();
		// The minus clicks above emptied the cart, so the single buy on the details screen leaves
		// a count of 1.
		assertEquals("1", text(row(list, "智利车厘子 500g"), R.id.item_category_product_num));
		assertEquals("1", shop.carBottomView.getTextView().getText().toString());
	}
}
