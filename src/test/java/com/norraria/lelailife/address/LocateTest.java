/*
 * Runs SplashActivity's start-up location and checks what follows. With the default location, the
 * first POI becomes both the selected and the store community, a HadLocation broadcast is sent,
 * and the home shows that store. With no location, or with a location in 广州 where no community is
 * found, a FailedLocation broadcast is sent and nothing is selected. startSplash stores version3.0
 * as false, waits for the city tables, and waits for the splash to close; follow then opens the
 * screen the splash started.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.LocationManagerProxy;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The locate flow of the start: the fix, its first POI as the selected community, the home. */
public class LocateTest extends AddressBase {

	private SplashActivity startSplash() throws Exception {
		ValueStorage.put("version3.0", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The fix of this host comes at once; a device's takes longer than the city tables'
		// background insert, so they are let in first.
		for (int i = 0; i < 500 && "0".equals(CityDB.getAreaId(splash, "朝阳区")); i++) {
			// Polls for at most 500 × 20 ms = 10 s. getAreaId answers "0" for 朝阳区 until the insert
			// reaches it.
			Thread.sleep(20);
		}
		waitFor(() -> splash.isFinishing());
		return splash;
	}

	@Test
	public void startSelectsTheNearestCommunityAndLoadsItsStore() throws Exception {
		SplashActivity splash = startSplash();
		CommnumityItemBean bean = CommunityFactory.selectCommnumityItemBean;
		assertEquals("光华里小区", bean.getName());
		assertEquals("北京市", bean.getCity_name());
		assertEquals("11", bean.getCity_id());
		assertEquals("朝阳区", bean.getRegion());
		assertEquals("1101", bean.getRegionId());
		assertEquals("39.9219", bean.getLat());
		assertEquals("光华里小区", CommnumityItemBean.getStoreCommunity().getName());
		assertFalse(broadcasts("HadLocation").isEmpty());

		// follow opens the screen the splash started on closing.
		final MainActivity main = follow(splash);
		// The reply names the store at once and shows the home view 50 ms later.
		waitFor(() -> shown(main.findViewById(R.id.index_events)));
		assertEquals("社区优选超市(光华里店)", text(main, R.id.index_market_name));
	}

	@Test
	public void noFixShowsTheLocationFailedView() throws Exception {
		// The location source is cleared, so locating yields no position.
		LocationManagerProxy.clearLocation();
		SplashActivity splash = startSplash();
		assertFalse(broadcasts("FailedLocation").isEmpty());
		assertNull(CommunityFactory.selectCommnumityItemBean);

		MainActivity main = follow(splash);
		// Moves the main looper's clock on by 7 s so that delayed tasks posted after the failure
		// have run before the view is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(shown(main.findViewById(R.id.location_failed)));
		assertEquals("寻找超市中", text(main, R.id.index_market_name));

		// The refresh button starts SelectLocationActivity for a result with request code 22.
		main.findViewById(R.id.location_failed_address_refresh).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectLocationActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(22, next.requestCode);
	}

	@Test
	public void aFixWithNoCommunityAroundItFailsTheLocating() throws Exception {
		// A location in 广州, where the POI search finds no community.
		LocationManagerProxy.setLocation(23.13, 113.26, "广东省", "广州市", "越秀区", "中山五路");
		startSplash();
		assertFalse(broadcasts("FailedLocation").isEmpty());
		// The locating flag is cleared on this failure as well.
		assertFalse(NorrariaLifeApplication.locationing);
		assertNull(CommunityFactory.selectCommnumityItemBean);
	}
}
