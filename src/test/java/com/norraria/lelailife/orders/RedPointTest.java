/*
 * This test checks the red badges MainActivity puts on its tabs for an unpaid order and a redeemed
 * coupon. HomeFactory.redHashMap holds "1" under "ORDER" and "COUPON" for them. The test counts
 * badges by walking the window's view tree for visible BadgeView instances. Visiting the orders
 * tab clears one badge; the user tab shows the coupon badge beside the coupon entry; opening the
 * coupons clears both that badge and its map key.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.customview.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class RedPointTest extends OrdersBase {

	@Test
	public void unpaidOrdersAndCouponsBadgeTheirTabsUntilVisited() throws Exception {
		signIn();
		order(2);
		redeem("NEW5");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> badges(main).size() == 2);
		assertEquals("1", HomeFactory.redHashMap.get("ORDER"));
		assertEquals("1", HomeFactory.redHashMap.get("COUPON"));

		// Visiting tab 3 drops the badge count from 2 to 1.
		tab(main, 3).performClick();
		waitFor(() -> badges(main).size() == 1);
		// Tab 4 brings the count back to 2: the remaining tab badge plus one placed as child 1 of
		// R.id.coupon's parent.
		tab(main, 4).performClick();
		waitFor(() -> badges(main).size() == 2);
		View coupon = main.findViewById(R.id.coupon);
		assertTrue(badges(main).contains(((ViewGroup) coupon.getParent()).getChildAt(1)));

		// One tap on coupon_layout removes both remaining badges and the "COUPON" key, and it
		// opens WebViewActivity.
		main.findViewById(R.id.coupon_layout).performClick();
		assertEquals(0, badges(main).size());
		assertFalse(HomeFactory.redHashMap.containsKey("COUPON"));
		assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/** The red points on screen. */
	private static ArrayList<View> badges(Activity main) {
		ArrayList<View> shown = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), shown);
		return shown;
	}

	private static void collect(View view, ArrayList<View> shown) {
		// A visible BadgeView is collected without searching its children. isShown also requires
		// every ancestor to be visible, so badges inside hidden pages are not counted.
		if (view instanceof BadgeView && view.isShown()) {
			shown.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
