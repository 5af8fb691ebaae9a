/*
 * These tests check MainActivity's orders tab, main tab 3. They cover the login gate for
 * signed-out users and the state sub-tabs under linearlayout_order_tab. They also cover the reload
 * on the "REFRESH_ORDER_LIST" broadcast, the return to the list after a "FinishShopping"
 * broadcast, paging that keeps the first page's time, and the cached first page shown during a
 * pull refresh. Each test creates its orders through OrdersBase before opening the tab, then polls
 * count() because the list fills only after the replies arrive.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.order.Order;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;

public class OrderTabTest extends OrdersBase {

	@Test
	public void signedOutTabAsksForLoginThenListsTheOrders() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// When signed out, tab 3 starts LoginActivity for a result with request code
		// MainActivity.ORDERONCLINK instead of loading the list.
		tab(main, 3).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(MainActivity.ORDERONCLINK, login.requestCode);

		signIn();
		// Signing in and creating the order before the RESULT_OK is handed back means the reload
		// after login finds exactly this order: two of product 101 and one of 105, so the row
		// counts 3 items.
		order(2, "LELAIDELIVERY", 101, 2, 105, 1);
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> count(main) == 1);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearlayout_order_tab);
		assertEquals(5, tabs.getChildCount());
		assertEquals("待付款", text(tabs.getChildAt(1), R.id.item_order_state_name));
		View row = row(orderList(main), 0);
		assertEquals("社区优选超市(光华里店)", text(row, R.id.item_order_shop_name));
		assertEquals("¥27.10", text(row, R.id.item_order_amount));
		assertEquals("(共3件商品)", text(row, R.id.item_order_num));
		assertEquals("付款", text(row, R.id.item_order_state));
		// The second product slot is visible because the order holds two products.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_order_product_2_view).getVisibility());
	}

	@Test
	public void eachStateTabListsItsOrdersAndReloadsOnRefreshBroadcast() throws Exception {
		signIn();
		order(2);
		order(5);
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 2);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearlayout_order_tab);

		// State tab 1 lists only the pay-method-2 order, still awaiting payment; tab 2 lists only
		// the method-5 order, labelled "已接单" with its button disabled.
		tabs.getChildAt(1).performClick();
		waitFor(() -> count(main) == 1);
		assertEquals("付款", text(row(orderList(main), 0), R.id.item_order_state));
		tabs.getChildAt(2).performClick();
		waitFor(() -> count(main) == 1);
		View accepted = row(orderList(main), 0).findViewById(R.id.item_order_state);
		assertEquals("已接单", ((TextView) accepted).getText().toString());
		assertFalse(accepted.isEnabled());

		tabs.getChildAt(3).performClick();
		// Tab 3 is empty until the orders are shipped and the "REFRESH_ORDER_LIST" broadcast makes
		// it reload; then its row offers "确认收货" and the empty view is hidden.
		waitFor(() -> shown(shownView(main, R.id.fragment_order_list_empty)));
		backend.shipOrders();
		BroadcastUtil.sendBroadCast("REFRESH_ORDER_LIST");
		waitFor(() -> count(main) == 1);
		assertFalse(shown(shownView(main, R.id.fragment_order_list_empty)));
		assertEquals("确认收货", text(row(orderList(main), 0), R.id.item_order_state));
	}

	@Test
	public void finishedShoppingBringsBackTheFirstStateTabHighlighted() throws Exception {
		signIn();
		String id = order(2);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		tab(main, 3).performClick();
		waitFor(() -> count(main) == 1);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearlayout_order_tab);
		// State tab 1 is selected first, so the highlight checked at the end must have moved back
		// to tab 0.
		tabs.getChildAt(1).performClick();
		waitFor(() -> count(main) == 1);

		main.sendBroadcast(new Intent("FinishShopping").putExtra("ORDER_ID", id));
		waitFor(() -> true);
		// After the broadcast, the first pause and resume start OrderDetailsActivity for that
		// order; the second brings back the list with tab 0 underlined and tab 1 not.
		controller.pause().resume();
		assertEquals(OrderDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		waitFor(() -> count(main) == 1);
		assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.item_order_state_bottom_line).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.item_order_state_bottom_line).getVisibility());
	}

	@Test
	public void laterPagesKeepTheFirstPageTime() throws Exception {
		signIn();
		for (int i = 0; i < 12; i++) {
			order(3, "LELAIDELIVERY", 107, 1);
		}
		final MainActivity main = ordersTab();
		// With 12 orders of pay method 3, the first page holds 10 rows, and the footer reads
		// "正在加载数据" while more remain.
		waitFor(() -> count(main) == 10);
		assertEquals("正在加载数据", footerTip(orderList(main)));

		// A 13th order is added after more than a second has passed. Scrolling then ends at 12
		// distinct ids with a footer counting 12, so the next page keeps the first page's time:
		// the new order is not fetched, and no order is shifted onto both pages.
		Thread.sleep(1100);
		order(3, "LELAIDELIVERY", 107, 1);
		final ListView list = orderList(main);
		waitFor(() -> scrolledToEnd(list) == 12);
		// A set catches any order that appears on two pages.
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			ids.add(((Order) rows(list).getItem(i)).getId());
		}
		assertEquals(12, ids.size());
		assertEquals("加载完毕，共12条数据", footerTip(orderList(main)));
	}

	@Test
	public void cachedFirstPageIsShownBeforeTheReply() throws Exception {
		signIn();
		order(2);
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 1);
		order(2);

		PullToRefreshListView pull = (PullToRefreshListView) shownView(main, R.id.order_listview);
		pull.setRefreshing();
		// Right after setRefreshing, the adapter still shows the cached single row; the second
		// order appears only once the reply arrives, and the header is then hidden again.
		assertEquals(1, rows(orderList(main)).getCount());
		waitFor(() -> count(main) == 2);
		assertFalse(pull.isHeaderShown());
	}
}
