/*
 * Drives the home screen's store drop-down. After locate() the real MainActivity starts, and its
 * first load opens the drop-down listing the place's stores. A tap on the current store's row only
 * closes it, while a tap on the other row switches the home to that store. Each switch is checked
 * in the views and in the static state the app shares, IndexSupermarketFragment.mStore and
 * MainActivity.stores.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home's store drop-down (IndexMarketFragment) and the switch to another store. */
public class StoreSwitchTest extends AddressBase {

	@Test
	public void dropDownSwitchesTheHomeToAnotherStore() throws Exception {
		locate();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the home has settled on its first store, 光华里店, whose id is later asserted as
		// "1".
		waitFor(() -> text(main, R.id.index_market_name).equals("社区优选超市(光华里店)"));
		// The first load opens the drop-down once, with the stores that serve the place.
		final View dropDown = main.findViewById(R.id.index_market_fragment);
		final ListView stores = (ListView) main.findViewById(R.id.index_market_listview);
		waitFor(() -> shown(dropDown) && row(stores, "邻里便利店(团结湖店)") != null);
		// Two stores serve the located place, so the adapter holds exactly two rows.
		assertEquals(2, stores.getAdapter().getCount());
		assertEquals("北京市朝阳区光华里小区", text(main, R.id.index_market_address));

		// The current store's row only closes it.
		row(stores, "社区优选超市(光华里店)").findViewById(R.id.index_market_item_view).performClick();
		assertFalse(shown(dropDown));
		assertEquals("1", IndexSupermarketFragment.mStore.getStore_id());

		// Tapping the store name reopens the drop-down for the second choice.
		main.findViewById(R.id.index_market_name_view).performClick();
		waitFor(() -> shown(dropDown));
		row(stores, "邻里便利店(团结湖店)").findViewById(R.id.index_market_item_view).performClick();
		assertFalse(shown(dropDown));
		final View home = main.findViewById(R.id.activity_main_container);
		// Right after the click the old store's products are still shown, so the home reloads
		// after the click rather than during it, and the wait needs the new products in and the
		// old ones gone.
		assertTrue(holds(home, "烟台红富士苹果"));
		waitFor(() -> holds(home, "原味薯片") && !holds(home, "烟台红富士苹果"));
		assertEquals("邻里便利店(团结湖店)", text(main, R.id.index_market_name));
		assertEquals("2", IndexSupermarketFragment.mStore.getStore_id());
		// The second entry of MainActivity.stores is now flagged current with "1".
		assertEquals("1", MainActivity.stores.get(1).getCurrent());
	}
}
