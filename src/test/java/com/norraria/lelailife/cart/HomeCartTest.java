/*
 * Checks that MainActivity's home tab and category tab add to one cart table. Two taps on a home
 * product's cart icon give one selected row of count 2, a badge on that product and a bottom count
 * of 2. One buy in the category tab's list then adds product 101 and raises the bottom count to 3.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.MainActivity;

import org.junit.Test;

public class HomeCartTest extends CartTest {

	@Test
	public void homeAndCategoryTabsAddToOneCartAndHomeBadgesCount() throws Exception {
		final MainActivity main = startMain().get();
		waitFor(() -> shown(main.findViewById(R.id.index_events)));
		View item = (View) main.findViewById(R.id.item_index_market_product_car).getParent();
		// Climbs from the first cart icon to the nearest ancestor that also holds a product name,
		// so that the badge read later belongs to the same product.
		while (item.findViewById(R.id.item_index_market_product_name) == null) {
			item = (View) item.getParent();
		}
		item.findViewById(R.id.item_index_market_product_car).performClick();
		item.findViewById(R.id.item_index_market_product_car).performClick();
		// The home product's id is not fixed here, so only its count and selection are matched,
		// with cart() as the failure message.
		assertTrue(cart(), cart().matches("\\d+×2\\*"));
		TextView badge = (TextView) item.findViewById(R.id.item_index_market_product_num);
		assertTrue(shown(badge));
		assertEquals("2", badge.getText().toString());
		assertEquals("2", main.carBottomView.getTextView().getText().toString());

		// The category tab adds to the same cart.
		((ViewGroup) main.findViewById(R.id.linearlayout_main_tab)).getChildAt(1).performClick();
		waitFor(() -> main.findViewById(R.id.shop_detail_listview) != null);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.shop_detail_listview)).getRefreshableView();
		waitFor(() -> row(list, "烟台红富士苹果 500g") != null);
		row(list, "烟台红富士苹果 500g").findViewById(R.id.buy_category).performClick();
		// The apple row comes first at count 1 and another row follows, so both tabs fill the same
		// table.
		assertTrue(cart(), cart().startsWith("101×1* "));
		assertEquals("3", main.carBottomView.getTextView().getText().toString());
	}
}
