/*
 * These tests exercise the state button on order rows in MainActivity's orders tab: paying a
 * pending order through the pay-method picker, and confirming receipt or self-pickup of a shipped
 * order. Each test signs in, creates orders with OrdersBase.order and opens the tab. It waits for
 * the list to fill before tapping row 0 or row 1. The private pay helper replays the
 * start-for-result round trip: it builds SelectPaymethodActivity from the captured intent and
 * feeds that activity's result back to MainActivity. The tests also read or reset static values:
 * WXPayEntryActivity.ORDER_IDS, PayTask's test flag and OrderFactory.currentOrder.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.order.OrderEvaluateActivity;
import com.norraria.lelailife.ui.activity.order.SelectPaymethodActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class OrderRowActionsTest extends OrdersBase {

	@Test
	public void payingAPendingRowGoesThroughThePickerToAlipayOrWechat() throws Exception {
		signIn();
		String id = order(2);
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 1);
		// Cleared so that the wait after the WeChat choice can only pass once that path has stored
		// this order's id, not a value left by an earlier test.
		WXPayEntryActivity.ORDER_IDS = null;

		pay(main, R.id.activity_paymethod_wechat);
		waitFor(() -> id.equals(WXPayEntryActivity.ORDER_IDS));
		// Handing off to WeChat leaves the row payable; the order is not settled by this step.
		assertEquals("付款", state(main));

		pay(main, R.id.activity_paymethod_alipay);
		// With PayTask's test flag off, the Alipay attempt ends in the "支付失败" toast, and the row
		// keeps its "付款" button.
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("付款", state(main));

		// The flag is static, so the finally block turns it back off even when the wait fails,
		// keeping later tests on the failing path.
		PayTask.setPaidForTest(true);
		try {
			pay(main, R.id.activity_paymethod_alipay);
			waitFor(() -> "支付成功".equals(toast()));
		} finally {
			PayTask.setPaidForTest(false);
		}
		// After a successful Alipay payment the row reads "卖家已接单" and its button is disabled, so a
		// paid row offers no further action.
		assertEquals("卖家已接单", state(main));
		assertFalse(row(orderList(main), 0).findViewById(R.id.item_order_state).isEnabled());
	}

	@Test
	public void payingAPendingRowFromTheWalletSettlesIt() throws Exception {
		signIn();
		order(2);
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 1);
		pay(main, R.id.ctivity_paymethod_pay_wallet);
		waitFor(() -> "下单成功".equals(toast()));
		// The wallet path ends on "已接单", a different label from the Alipay path's "卖家已接单".
		waitFor(() -> "已接单".equals(state(main)));
	}

	@Test
	public void confirmingReceiptMovesTheRowOnToTheReview() throws Exception {
		signIn();
		String delivered = order(5);
		// A second order with pay method 5, delivery "SELFPICKUP" and one of product 102; the list
		// puts this later order in row 0 and the delivered one in row 1, as the assertions below
		// rely on.
		String pickedUp = order(5, "SELFPICKUP", 102, 1);
		// Shipping moves both orders on, so their buttons offer receipt ("确认收货") and pickup
		// ("确认自提").
		backend.shipOrders();
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 2);
		final ListView list = orderList(main);

		assertEquals("确认收货", text(row(list, 1), R.id.item_order_state));
		// click answers the latest dialog, which here is the confirmation prompt opened by the
		// tap.
		Dialog dialog = click(row(list, 1), R.id.item_order_state);
		assertEquals("请您收到货后，再点击确认收货", text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Once the confirm reply arrives, row 1's button turns into "评价", with a "确认收货成功" toast.
		waitFor(() -> "评价".equals(text(row(list, 1), R.id.item_order_state)));
		assertEquals("确认收货成功", toast());

		assertEquals("确认自提", text(row(list, 0), R.id.item_order_state));
		dialog = click(row(list, 0), R.id.item_order_state);
		assertEquals("请您收到货后，再点击自提成功?", text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "自提成功".equals(toast()));

		// The "评价" button now opens OrderEvaluateActivity and points OrderFactory.currentOrder at
		// the delivered order.
		row(list, 1).findViewById(R.id.item_order_state).performClick();
		assertEquals(OrderEvaluateActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals(delivered, OrderFactory.currentOrder.getId());
		// The row body (item_order_view), unlike its state button, opens OrderDetailsActivity with
		// the id in the "order_id" extra, and it also switches currentOrder.
		row(list, 0).findViewById(R.id.item_order_view).performClick();
		Intent detail = next(main);
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pickedUp, detail.getStringExtra("order_id"));
		assertEquals(pickedUp, OrderFactory.currentOrder.getId());
	}

	@Test
	public void failedConfirmRefetchesTheStatusAndAsksForAManualRefresh() throws Exception {
		signIn();
		order(5);
		backend.shipOrders();
		final MainActivity main = ordersTab();
		waitFor(() -> count(main) == 1);
		// With the token set to "expired", the confirm call fails after the dialog is accepted.
		UserFactory.currentUser.setToken("expired");

		click(row(orderList(main), 0), R.id.item_order_state).findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "获取订单状态失败，请手动刷新订单".equals(toast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The failure leaves the row on "确认收货".
		assertEquals("确认收货", state(main));
	}

	/** Taps the row's pay button, picks the method and hands the choice back as the system would. */
	private void pay(MainActivity main, int method) throws Exception {
		row(orderList(main), 0).findViewById(R.id.item_order_state).performClick();
		// The tap must start the picker for a result, with request code 88.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(88, pick.requestCode);
		// The picker receives exactly these methods, in this order.
		assertArrayEquals(new int[] { 2, 1, 5, 3 }, pick.intent.getIntArrayExtra("PAYMETHODS"));
		// Built from the captured intent, so it sees the same extras the row sent.
		SelectPaymethodActivity select = Robolectric.buildActivity(SelectPaymethodActivity.class, pick.intent)
				.setup().get();
		select.findViewById(method).performClick();
		select.findViewById(R.id.activity_paymethod_confirm).performClick();
		// Feeding the picker's result code and intent back to main stands in for the system
		// delivering onActivityResult.
		shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	private static String state(MainActivity main) {
		// Only row 0 is read, so callers use it when the tab holds one order or when they want the
		// first row.
		return text(row(orderList(main), 0), R.id.item_order_state);
	}
}
