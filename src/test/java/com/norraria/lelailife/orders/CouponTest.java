/*
 * Checks the coupon list screen against coupons redeemed on the inherited backend. Tests sign in,
 * redeem codes, then build CouponActivity and wait on its pull-to-refresh list, reloading it with
 * setRefreshing. The coupons returned by backendCoupons are live: editing their rule_info dates
 * changes what the next load lists. The second test relies on this to produce the not-started,
 * soon-expiring and expired corner marks.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.wallet.CouponActivity;
import com.norraria.lelailife.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponTest extends OrdersBase {

	/**
	 * One day in milliseconds, declared long so that offset * DAY is computed in long.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void listShowsTheUnusedCouponsAndReloadsOnPull() throws Exception {
		signIn();
		final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// Before any code is redeemed, the list's empty view is showing.
		waitFor(() -> shown(activity.findViewById(R.id.activity_coupon_empty)));

		redeem("NEW5");
		redeem("FRESH10");
		// setRefreshing starts the reload without a touch gesture.
		pull(activity).setRefreshing();
		waitFor(() -> coupons(activity).getAdapter() != null && rows(coupons(activity)).getCount() == 2);
		assertFalse(shown(activity.findViewById(R.id.activity_coupon_empty)));
		// FRESH10 is listed first even though it was redeemed second.
		View fresh = row(coupons(activity), 0);
		assertEquals("10", text(fresh, R.id.item_coupon_amount));
		assertEquals("满60元使用", text(fresh, R.id.item_coupon_condition));
		assertEquals("光华里店专用", text(fresh, R.id.item_coupon_pro_text));
		assertEquals("仅限在线支付使用", text(fresh, R.id.item_coupon_remarks));
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.item_coupon_remarks_view).getVisibility());
		// A row with remarks is 164dp tall, and a row without remarks is 144dp.
		assertEquals(DisplayUtil.dip2px(activity, 164), fresh.findViewById(R.id.item_coupon_view).getLayoutParams().height);
		assertEquals(View.GONE, fresh.findViewById(R.id.item_coupon_state).getVisibility());
		assertEquals(View.GONE, fresh.findViewById(R.id.item_coupon_not_use_view).getVisibility());
		View five = row(coupons(activity), 1);
		assertEquals("满30元使用", text(five, R.id.item_coupon_condition));
		assertEquals(View.GONE, five.findViewById(R.id.item_coupon_remarks_view).getVisibility());
		assertEquals(DisplayUtil.dip2px(activity, 144), five.findViewById(R.id.item_coupon_view).getLayoutParams().height);
	}

	@Test
	public void cornersMarkNotStartedSoonExpiringAndExpiredCoupons() throws Exception {
		signIn();
		redeem("NEW5");
		redeem("FRESH10");
		List<JsonObject> held = backendCoupons();
		JsonObject fresh = held.get(0).getAsJsonObject("rule_info");
		JsonObject five = held.get(1).getAsJsonObject("rule_info");
		// The fresh coupon now starts tomorrow and the five coupon ends tomorrow. Both are edited
		// before the activity first loads the list.
		fresh.addProperty("from_date", day(1));
		five.addProperty("to_date", day(1));
		// An empty color gives row 1 the coupon_type_1 top image, while the fresh coupon keeps
		// coupon_type_2.
		five.addProperty("color", "");

		final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
		waitFor(() -> coupons(activity).getAdapter() != null && rows(coupons(activity)).getCount() == 2);
		assertEquals(R.drawable.coupon_tip_1, image(row(coupons(activity), 0), R.id.item_coupon_state));
		assertEquals(R.drawable.coupon_tip_2, image(row(coupons(activity), 1), R.id.item_coupon_state));
		assertEquals(R.drawable.coupon_type_1, image(row(coupons(activity), 1), R.id.item_coupon_top_bg));
		assertEquals(R.drawable.coupon_type_2, image(row(coupons(activity), 0), R.id.item_coupon_top_bg));

		// With its end date moved to yesterday, the coupon shows the not-usable overlay with
		// coupon_timeout after a reload, and its corner mark is hidden.
		five.addProperty("to_date", day(-1));
		pull(activity).setRefreshing();
		waitFor(() -> row(coupons(activity), 1).findViewById(R.id.item_coupon_not_use_view).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.coupon_timeout, image(row(coupons(activity), 1), R.id.item_coupon_not_use_icon));
		assertEquals(View.GONE, row(coupons(activity), 1).findViewById(R.id.item_coupon_state).getVisibility());
	}

	private static PullToRefreshListView pull(CouponActivity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.coupon_list);
	}

	private static ListView coupons(CouponActivity activity) {
		return pull(activity).getRefreshableView();
	}

	private static int image(View row, int id) {
		// Reads back which drawable resource the ImageView was created from, through its
		// Robolectric shadow.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String day(int offset) {
		// The yyyy-MM-dd format matches the date strings held in rule_info.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * DAY));
	}
}
