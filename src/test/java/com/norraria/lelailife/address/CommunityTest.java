/*
 * Tests the community picker. A first-time user with no location picks a city through CityActivity
 * and then a community from the POI list. A located user instead drops a pin on the map screen to
 * pick the place under it. Each child screen is started for a result, built from the intent that
 * was recorded, and its result intent is fed back to the picker by hand. list unwraps the
 * pull-to-refresh view to its inner ListView so row and clickRow can search the rendered children.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.ui.activity.CityActivity;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.LocationAddAddressActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** CommunityActivity: POI search around the location and by keyword, the city picker, the map pin. */
public class CommunityTest extends AddressBase {

	private static ListView list(CommunityActivity community) {
		return ((PullToRefreshListView) community.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void firstTimeUserPicksTheCityThenACommunityAroundTheFix() throws Exception {
		// No place chosen or located yet; the city tables are filled at the start.
		loadCities();
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, new Intent())
				.setup().get();
		final ListView list = list(community);
		// The centre title starts CityActivity for a result with request code 100.
		community.findViewById(R.id.rl_activity_community_center).performClick();
		ShadowActivity.IntentForResult toCity = shadowOf(community).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), toCity.intent.getComponent().getClassName());
		assertEquals(100, toCity.requestCode);

		CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCity.intent).setup().get();
		final GridView grid = (GridView) cities.findViewById(R.id.city_grid);
		// The city grid fills asynchronously, so the test waits for one city before tapping
		// another.
		waitFor(() -> row(grid, "上海") != null);
		clickRow(grid, "北京");
		assertTrue(cities.isFinishing());
		Intent city = shadowOf(cities).getResultIntent();
		// The city comes back as a name and id extra, which the picker reads once the result is
		// fed to it.
		assertEquals("北京市", city.getStringExtra("current_city_name"));
		assertEquals("11", city.getStringExtra("current_city_id"));

		shadowOf(community).receiveResult(toCity.intent, Activity.RESULT_OK, city);
		// The title shows the city name without the 市 suffix.
		assertEquals("北京", text(community, R.id.tv_activity_community_name));
		// The POI list for the chosen city fills asynchronously. 双井小区 is not among its rows,
		// though 东四小区 and 光华里小区 are.
		waitFor(() -> row(list, "东四小区") != null);
		assertNotNull(row(list, "光华里小区"));
		assertNull(row(list, "双井小区"));
		clickRow(list, "团结湖小区");
		CommnumityItemBean bean = chosen(community);
		assertEquals("团结湖小区", bean.getName());
		assertEquals("北京市", bean.getCity_name());
		assertEquals("11", bean.getCity_id());
		assertEquals("39.929", bean.getLat());
		// The first-pick flag is cleared by the choice. The default of true makes the check fail
		// if the key was never written.
		assertFalse(ValueStorage.getBoolean("firstSelectCommunity", true));
	}

	@Test
	public void mapPinPicksThePlaceUnderIt() throws Exception {
		locate();
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, new Intent())
				.setup().get();
		community.findViewById(R.id.rl_activity_community_right).performClick();
		ShadowActivity.IntentForResult toMap = shadowOf(community).getNextStartedActivityForResult();
		// The right-hand button starts the map screen for a result with request code 101.
		assertEquals(101, toMap.requestCode);

		LocationAddAddressActivity map = Robolectric.buildActivity(LocationAddAddressActivity.class, toMap.intent)
				.setup().get();
		final TextView address = (TextView) map.findViewById(R.id.current_address_text);
		// The fix: no community within 200 m, so its street.
		waitFor(() -> address.getText().toString().equals("光华路"));

		// A tap on the map south-east of the fix, toward 光华里小区: the POI nearest to it is named.
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// A point 10 px in from the bottom-right corner of the map view.
		float x = mapView.getWidth() - 10;
		float y = mapView.getHeight() - 10;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> address.getText().toString().equals("光华里小区"));
		// Confirming returns the place under the pin together with the city, region and street of
		// the location.
		map.findViewById(R.id.location_ok).performClick();
		CommnumityItemBean bean = chosen(map);
		assertEquals("光华里小区", bean.getName());
		assertEquals("北京市", bean.getCity_name());
		assertEquals("朝阳区", bean.getRegion());
		assertEquals("光华路", bean.getStreet());

		// CommunityActivity hands it on as its own choice.
		shadowOf(community).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("光华里小区", chosen(community).getName());
	}
}
