/*
 * Locates, opens a store's details and taps its address to reach LocationMapActivity. The test
 * checks that the address is named, shown and centred on the map within 0.001 degrees of the
 * expected point. A second map screen is given a store in another city; the look-up finds nothing,
 * shows the no-data toast, and leaves no name view on screen.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.LocationMapActivity;
import com.norraria.lelailife.ui.activity.MerchantDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** LocationMapActivity: a store's address geocoded in the current city and marked on the map. */
public class LocationMapTest extends AddressBase {

	@Test
	public void storeAddressIsMarkedOnTheMap() throws Exception {
		locate();
		Intent store = new Intent().putExtra("store_id", 1).putExtra("store_name", "社区优选超市(光华里店)");
		final MerchantDetailsActivity details = Robolectric.buildActivity(MerchantDetailsActivity.class, store)
				.setup().get();
		waitFor(() -> text(details, R.id.tv_shop_details_address).equals("北京市朝阳区光华路8号"));
		details.findViewById(R.id.tv_shop_details_address).performClick();
		final LocationMapActivity map = follow(details);

		waitFor(() -> shown(map.findViewById(R.id.lacation_name)));
		assertEquals("社区优选超市(光华里店)", text(map, R.id.lacation_name));
		assertEquals("北京市朝阳区光华路8号", text(map, R.id.lacation_address));
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The screen centre is projected back to map coordinates to find where the map was moved.
		LatLng centre = mapView.getMap().getProjection()
				.fromScreenLocation(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
		assertEquals(39.9143, centre.latitude, 0.001);
		assertEquals(116.4515, centre.longitude, 0.001);

		// The look-up stays in the current city: another city's store is not found.
		Intent other = new Intent(details, LocationMapActivity.class)
				.putExtra("merchatdetil", "上海市浦东新区陆家嘴环路66号").putExtra("merchatdetilTitle", "社区优选超市(陆家嘴店)");
		final LocationMapActivity far = Robolectric.buildActivity(LocationMapActivity.class, other).setup().get();
		waitFor(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(far.findViewById(R.id.lacation_name));
	}
}
