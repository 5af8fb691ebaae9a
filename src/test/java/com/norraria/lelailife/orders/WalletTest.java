/*
 * These tests check WalletActivity. It is opened from the user tab's menoy_layout entry and shows
 * an empty view while there are no records. It then shows the balance and record list after an
 * order paid with method 5 is refunded. The tests also check record paging on scroll and reloading
 * on pull. records() unwraps the PullToRefreshListView, and the row, footer and scroll helpers
 * come from OrdersBase.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class WalletTest extends OrdersBase {

	@Test
	public void userTabOpensTheWalletWithItsBalanceAndLog() throws Exception {
		signIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 4).performClick();
		// The user tab's views appear only after the tab is shown, so the entry is awaited before
		// it is tapped.
		waitFor(() -> main.findViewById(R.id.menoy_layout) != null);
		main.findViewById(R.id.menoy_layout).performClick();
		final WalletActivity empty = follow(main);
		// With no records, the empty view is shown and the record list is hidden.
		waitFor(() -> shown(empty.findViewById(R.id.activity_wallet_empty)));
		assertFalse(shown(empty.findViewById(R.id.wallet_balance_record_list)));

		// An order followed by its refund leaves two records, newest first: the refund of +18.60
		// bringing the balance back to 100.00, then the "订单支付" record of -18.60 that left 100.00 -
		// 18.60 = 81.40.
		refund(order(5));
		// A new WalletActivity is built so that its load happens after the refund.
		final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		final TextView balance = (TextView) wallet.findViewById(R.id.wallet_balance);
		waitFor(() -> "100.00".equals(balance.getText().toString()) && records(wallet).getAdapter() != null);
		ListView list = records(wallet);
		assertEquals(2, rows(list).getCount());
		assertEquals("+18.60", text(row(list, 0), R.id.item_wallet_record_amount));
		assertEquals("余额：100.00", text(row(list, 0), R.id.item_wallet_record_balance));
		assertTrue(text(row(list, 1), R.id.item_wallet_record_type).startsWith("订单支付"));
		assertEquals("-18.60", text(row(list, 1), R.id.item_wallet_record_amount));
		assertEquals("余额：81.40", text(row(list, 1), R.id.item_wallet_record_balance));
	}

	@Test
	public void logPagesOnScrollAndReloadsOnPull() throws Exception {
		signIn();
		// Six order-and-refund pairs make 12 records: the first page holds at least 10, and
		// scrolling to the end loads the rest.
		for (int i = 0; i < 6; i++) {
			refund(order(5));
		}
		final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		waitFor(() -> records(wallet).getAdapter() != null && rows(records(wallet)).getCount() >= 10);
		waitFor(() -> scrolledToEnd(records(wallet)) == 12);
		assertEquals("加载完毕，共12条数据", footerTip(records(wallet)));

		// A seventh order without a refund: after the pull, its payment (-18.60, balance 81.40)
		// heads the list, and the header is hidden again.
		order(5);
		final PullToRefreshListView pull = (PullToRefreshListView) wallet.findViewById(R.id.wallet_balance_record_list);
		pull.setRefreshing();
		waitFor(() -> "-18.60".equals(text(row(records(wallet), 0), R.id.item_wallet_record_amount)));
		assertEquals("余额：81.40", text(row(records(wallet), 0), R.id.item_wallet_record_balance));
		assertFalse(pull.isHeaderShown());
	}

	private static ListView records(Activity wallet) {
		View pull = wallet.findViewById(R.id.wallet_balance_record_list);
		return ((PullToRefreshListView) pull).getRefreshableView();
	}
}
