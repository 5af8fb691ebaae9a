/*
 * Tests SelectLocationActivity as opened from the home's change-address button with request code
 * 22. Signed out, it starts the community search at once. The test searches by keyword, picks a
 * community, and feeds the result back to SelectLocationActivity and then to MainActivity, which
 * shows the empty view because no store serves that place. Signed in, the screen lists the user's
 * addresses under a header showing the located address. Picking an address or the header returns a
 * CommnumityItemBean that also becomes CommunityFactory's selection, and the home reloads its
 * store for it.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a new place from the home (SelectLocationActivity, request 22) and the home's reload. */
public class SelectLocationTest extends AddressBase {

	/** The home of the located place, with the drop-down's "change address" tapped. */
	private ShadowActivity.IntentForResult openFromHome(final MainActivity main) throws Exception {
		// Both the located store's name and the change button must show before the tap, since the
		// button is reached only once the home has loaded.
		waitFor(() -> text(main, R.id.index_market_name).equals("社区优选超市(光华里店)")
				&& shown(main.findViewById(R.id.index_market_address_change)));
		main.findViewById(R.id.index_market_address_change).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectLocationActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(22, next.requestCode);
		return next;
	}

	@Test
	public void signedOutSearchesCommunitiesAndAPlaceNoStoreServesShowsTheEmptyView() throws Exception {
		locate();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult toSelect = openFromHome(main);
		SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, toSelect.intent)
				.setup().get();
		// No user and no address book: the community search opens at once.
		ShadowActivity.IntentForResult toCommunity = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(CommunityActivity.class.getName(), toCommunity.intent.getComponent().getClassName());

		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, toCommunity.intent)
				.setup().get();
		final ListView list = ((PullToRefreshListView) community.findViewById(R.id.listview)).getRefreshableView();
		// The first fill lists communities of the located city, without 中关村小区.
		waitFor(() -> row(list, "东四小区") != null);
		assertEquals("北京", text(community, R.id.tv_activity_community_name));
		assertNotNull(row(list, "光华里小区"));
		assertNull(row(list, "中关村小区"));
		// Typing a keyword replaces the rows with the search results, so 光华里小区 drops out as 中关村小区
		// appears.
		type(community, R.id.edit_search, "中关村");
		waitFor(() -> row(list, "中关村小区") != null && row(list, "光华里小区") == null);
		clickRow(list, "中关村小区");
		// The result intent is kept so it can be handed on to SelectLocationActivity.
		Intent picked = shadowOf(community).getResultIntent();
		assertEquals("中关村小区", chosen(community).getName());

		// SelectLocationActivity passes the community on as its own result and also makes it the
		// global selection and the store community.
		shadowOf(select).receiveResult(toCommunity.intent, Activity.RESULT_OK, picked);
		CommnumityItemBean bean = chosen(select);
		assertEquals("中关村小区", bean.getName());
		assertEquals("11", bean.getCity_id());
		assertEquals("中关村小区", CommunityFactory.selectCommnumityItemBean.getName());
		assertEquals("中关村小区", CommnumityItemBean.getStoreCommunity().getName());

		shadowOf(main).receiveResult(toSelect.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The home reloads for the new place and, finding no store there, shows the empty view.
		waitFor(() -> shown(main.findViewById(R.id.no_data_layout)));
		assertEquals("周边无可配送的超市", text(main, R.id.index_market_name));
	}

	@Test
	public void signedInChoosesAnAddressOrTheLocatedPlace() throws Exception {
		locate();
		signIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult toSelect = openFromHome(main);
		SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, toSelect.intent)
				.setup().get();
		final TextView located = (TextView) select.findViewById(R.id.select_location_header_location_address);
		final ListView list = (ListView) select.findViewById(R.id.select_location_listview);
		// The test waits for both the address rows and the header's resolved location before
		// making a choice.
		waitFor(() -> row(list, "团结湖小区3号楼2单元201") != null && located.getText().toString().equals("北京市朝阳区光华路"));
		assertNotNull(row(list, "张三"));

		// The tap goes to the view inside the row, not to the list's item click.
		row(list, "团结湖小区3号楼2单元201").findViewById(R.id.item_select_location_view).performClick();
		CommnumityItemBean bean = chosen(select);
		String bookId = serverAddresses().get(0).getAsJsonObject().get("book_id").getAsString();
		// The bean carries the server's book_id as its address id, in string form.
		assertEquals(bookId, bean.getAddressId());
		assertEquals("1101", bean.getRegionId());
		assertEquals("3号楼2单元201", bean.getAddress());
		assertEquals(bookId, CommunityFactory.selectCommnumityItemBean.getAddressId());

		shadowOf(main).receiveResult(toSelect.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The home reloads its store for the chosen address.
		waitFor(() -> text(main, R.id.index_market_name).equals("邻里便利店(团结湖店)"));

		// The located place, once resolved, is chosen by tapping it.
		SelectLocationActivity again = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
		final TextView here = (TextView) again.findViewById(R.id.select_location_header_location_address);
		waitFor(() -> here.getText().toString().equals("北京市朝阳区光华路"));
		again.findViewById(R.id.select_location_header_location_view).performClick();
		bean = chosen(again);
		assertEquals("光华路", bean.getName());
		assertEquals("11", bean.getCity_id());
		assertEquals("1101", bean.getRegionId());
		// The located place is not an address-book entry, so it carries no address id.
		assertNull(bean.getAddressId());
	}
}
