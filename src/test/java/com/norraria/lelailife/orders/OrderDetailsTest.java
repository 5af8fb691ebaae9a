/*
 * Walks orders through OrderDetailsActivity: paying, cancelling, refunding, confirming delivery or
 * pickup, reviewing, and the share pop-up. Each test signs in and creates orders on the inherited
 * backend with order. It opens details from the orders tab or directly by order_id through
 * controller, then waits on state for the expected status text before clicking header buttons. The
 * text in button slots 1 and 2 depends on the status. pay drives SelectPaymethodActivity and hands
 * its result back, and shareDialog searches the shown dialogs for the share layout.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.ReasonOfRefundActivity;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.order.OrderEvaluateActivity;
import com.norraria.lelailife.ui.activity.order.SelectPaymethodActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailsTest extends OrdersBase {

	@Test
	public void pendingOrderShowsItsDetailCancelsAndTellsTheListOnBack() throws Exception {
		signIn();
		order(2, "LELAIDELIVERY", 101, 2, 105, 1);
		final MainActivity main = ordersTab();
		// The orders tab loads asynchronously, so its row count is awaited before clicking.
		waitFor(() -> count(main) == 1);
		row(orderList(main), 0).findViewById(R.id.item_order_view).performClick();
		final OrderDetailsActivity details = follow(main);
		waitFor(() -> "待付款".equals(state(details)));

		assertEquals("您还没有付款哦，赶紧去付款吧", text(header(details), R.id.tv_order_details_str));
		assertEquals("付款", button(details, 1));
		assertEquals("取消订单", button(details, 2));
		assertEquals(2, rows(list(details)).getCount());
		assertTrue(text(header(details), R.id.order_details_pay_type).endsWith("支付宝"));
		// 22.10 for products plus 5.00 shipping gives the 27.10 paid sum.
		assertEquals("¥22.10", text(footer(details), R.id.order_detail_sum_products));
		assertEquals("+¥5.00", text(footer(details), R.id.order_detail_sum_shipping));
		assertEquals("¥27.10", text(footer(details), R.id.order_detail_sum_payed));

		// click returns the confirmation dialog that the button opens.
		Dialog dialog = click(header(details), R.id.tv_btn_order_details_2);
		assertEquals("确认取消订单?", text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "已取消".equals(state(details)));
		assertEquals("取消订单成功", toast());
		// Once cancelled, slot 1 turns into feedback and slot 2 has no button, so button returns
		// null.
		assertEquals("意见反馈", button(details, 1));
		assertNull(button(details, 2));

		details.onBackPressed();
		assertTrue(details.isFinishing());
		// After going back, the list still holds one order and shows it as cancelled.
		waitFor(() -> count(main) == 1 && "已取消".equals(text(row(orderList(main), 0), R.id.item_order_state)));
	}

	@Test
	public void payButtonPaysThroughThePicker() throws Exception {
		signIn();
		final OrderDetailsActivity details = details(order(2));
		waitFor(() -> "待付款".equals(state(details)));

		// Paying by Alipay ends in the 支付失败 toast, and the order stays pending until the wallet
		// payment moves it to 已接单.
		pay(details, R.id.activity_paymethod_alipay);
		waitFor(() -> "支付失败".equals(toast()));
		pay(details, R.id.ctivity_paymethod_pay_wallet);
		waitFor(() -> "已接单".equals(state(details)));
		assertEquals("下单成功", toast());
		// An accepted order offers a refund in slot 2 and has nothing in slot 1.
		assertEquals("申请退款", button(details, 2));
		assertNull(button(details, 1));
	}

	@Test
	public void refundTakesAReasonAndOnlyCashOrdersCancel() throws Exception {
		signIn();
		String id = order(5);
		// The controller is kept so that the same details screen can be paused and resumed later
		// to reload it.
		ActivityController<OrderDetailsActivity> controller = controller(id);
		final OrderDetailsActivity details = controller.get();
		waitFor(() -> "已接单".equals(state(details)));
		assertNull(button(details, 1));

		header(details).findViewById(R.id.tv_btn_order_details_2).performClick();
		// Slot 2 opens the refund reason screen with the order id and the sum 18.60 as a string.
		Intent intent = next(details);
		assertEquals(id, intent.getStringExtra("order_id"));
		assertEquals("18.60", intent.getStringExtra("sum_money"));
		final ReasonOfRefundActivity refund = Robolectric.buildActivity(ReasonOfRefundActivity.class, intent)
				.setup().get();
		assertEquals("退款合计：18.60元", text(refund.getWindow().getDecorView(), R.id.tv_refund_sum_money));
		refund.findViewById(R.id.tv_btn_refund_submit).performClick();
		// Submitting without a reason is refused. Choosing one and adding a remark lets the
		// submission go through and finishes the refund screen.
		assertEquals("请选择退款原因", toast());
		refund.findViewById(R.id.ll_refund_consensus).performClick();
		((android.widget.EditText) refund.findViewById(R.id.edt_refund_remark)).setText("买多了");
		refund.findViewById(R.id.tv_btn_refund_submit).performClick();
		waitFor(() -> refund.isFinishing());
		assertEquals("申请退款成功", toast());

		// Pausing and resuming makes the details screen load again, so it shows the refunded
		// status.
		controller.pause().resume();
		waitFor(() -> "已退款".equals(state(details)));
		assertEquals("联系客服", button(details, 2));

		final OrderDetailsActivity cash = details(order(3));
		waitFor(() -> "已接单".equals(state(cash)));
		// The cash order, once accepted, offers cancel in slot 1 and no refund in slot 2.
		assertEquals("取消订单", button(cash, 1));
		assertNull(button(cash, 2));
	}

	@Test
	public void shippedAndPickupOrdersConfirmThenOpenTheReview() throws Exception {
		signIn();
		String id = order(5);
		String pickup = order(5, "SELFPICKUP", 102, 1);
		// After the backend ships both orders, the delivery order shows 配送中 and the pickup order
		// shows 待自提.
		backend.shipOrders();
		final OrderDetailsActivity details = details(id);
		waitFor(() -> "配送中".equals(state(details)));
		assertTrue(shown(details.findViewById(R.id.order_detail_code_view)));
		assertEquals("010-65000001", text(details.getWindow().getDecorView(), R.id.order_detail_phone));

		Dialog dialog = click(header(details), R.id.tv_btn_order_details_2);
		assertEquals("请您收到货后，再点击确认收货", text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "待评价".equals(state(details)));
		assertEquals("确认收货成功", toast());
		// currentOrder is cleared first, so the later check proves that the review button sets it
		// itself.
		OrderFactory.currentOrder = null;
		header(details).findViewById(R.id.tv_btn_order_details_1).performClick();
		Intent review = next(details);
		assertEquals(OrderEvaluateActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(id, review.getStringExtra("order_id"));
		assertEquals(id, OrderFactory.currentOrder.getId());

		final OrderDetailsActivity picked = details(pickup);
		waitFor(() -> "待自提".equals(state(picked)));
		assertEquals("确认自提", button(picked, 2));
		// The pickup code is shown as six digits.
		assertTrue(text(picked.getWindow().getDecorView(), R.id.order_detail_code).matches("\\d{6}"));
		click(header(picked), R.id.tv_btn_order_details_2).findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "待评价".equals(state(picked)));
		assertEquals("自提成功", toast());
	}

	@Test
	public void sharePopUpIsOfferedUntilShared() throws Exception {
		signIn();
		String id = order(5);
		final OrderDetailsActivity details = details(id);
		waitFor(() -> "已接单".equals(state(details)));
		// The share pop-up appears without any click once an accepted order's details load.
		Dialog share = shareDialog();
		assertEquals("分享订单", text(share.findViewById(android.R.id.content), R.id.dialog_order_share_title));
		share.findViewById(R.id.dialog_order_share_confirm).performClick();
		assertNull(shareDialog());
		// Confirming closes the pop-up and leaves shareView built.
		assertNotNull(details.shareView);

		final OrderDetailsActivity again = details(id);
		waitFor(() -> "已接单".equals(state(again)));
		// Opening the same order again no longer pops it up, but the icon reopens it on demand.
		assertNull(shareDialog());
		View icon = again.findViewById(R.id.order_show_dialog_img);
		assertTrue(shown(icon));
		icon.performClick();
		assertNotNull(shareDialog());
	}

	/** The order share pop-up on screen, if any. */
	private static Dialog shareDialog() {
		// Dialogs shown earlier stay in this list, so each one is checked for isShowing and for
		// the share layout.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_order_share_title) != null) {
				return dialog;
			}
		}
		return null;
	}

	private ActivityController<OrderDetailsActivity> controller(String id) {
		Intent intent = new Intent().putExtra("order_id", id);
		return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
	}

	private OrderDetailsActivity details(String id) {
		return controller(id).get();
	}

	private static void pay(OrderDetailsActivity details, int method) throws Exception {
		header(details).findViewById(R.id.tv_btn_order_details_1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
		// 89 is the request code the pay button starts the picker with.
		assertEquals(89, pick.requestCode);
		SelectPaymethodActivity select = Robolectric.buildActivity(SelectPaymethodActivity.class, pick.intent)
				.setup().get();
		select.findViewById(method).performClick();
		select.findViewById(R.id.activity_paymethod_confirm).performClick();
		// The picker's result code and intent are handed back as if the system had returned them.
		shadowOf(details).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}
}
