package com.norraria.lelailife.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.order.Order;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CheckoutTest extends CartTest {

	private ShopCarActivity car;
	private OrderSubmitActivity submit;

	/** The submit screen of a cart of 2 apples and a biscuit, reached from the cart's confirm button. */
	private void checkout() throws Exception {
		NorrariaLifeApplication.instance.getAppConfig();
		waitFor(() -> "1".equals(HomeFactory.appConfig.getWallet()));
		signIn();
		inCart(101, "烟台红富士苹果 500g", "6.80", 2, 1);
		inCart(105, "夹心饼干 116g", "8.50", 1, 1);
		car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		waitFor(() -> !text(car, R.id.car_bottom_total_tv).isEmpty());
		car.findViewById(R.id.car_bottom_confirm).performClick();
		waitFor(() -> shadowOf(car).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(car).getNextStartedActivityForResult().intent;
		assertEquals("NORMAL", next.getStringExtra("act_type"));
		submit = Robolectric.buildActivity(OrderSubmitActivity.class, next).setup().get();
		waitFor(() -> text(submit, R.id.header_order_submit_coupon_num).endsWith("张可用"));
	}

	private void pickTime() {
		submit.findViewById(R.id.header_order_submit_time_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.time_dialog_ok).performClick();
	}

	private void payWith(int id) {
		submit.findViewById(R.id.header_order_submit_paymethod_view).performClick();
		submit.findViewById(id).performClick();
	}

	/** Waits for the screen's next review (after a change) to be shown. */
	private void reviewed(Runnable change) throws Exception {
		final String before = text(submit, R.id.order_submit_money);
		change.run();
		waitFor(() -> !text(submit, R.id.order_submit_money).equals(before));
	}

	/** The order as the server keeps it, read with the app's order request. */
	private Order order(String id) throws Exception {
		final Order[] order = new Order[1];
		new OrderFactory(new UIRequestDataCallBack() {
			public void onHttpSuccess(int requestId, Object object) {
				order[0] = (Order) object;
			}

			public void onHttpFailed(int requestId, int errorCode, Object object) {
			}

			public void onDBSuccess(int requestId, Object object) {
			}
		}).getOrderDetail(UserFactory.currentUser.getId(), id);
		waitFor(() -> order[0] != null);
		return order[0];
	}

	private String finishedShoppingOrder() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if ("FinishShopping".equals(intent.getAction())) {
				return intent.getStringExtra("ORDER_ID");
			}
		}
		return null;
	}

	@Test
	public void theWalletPaysTheOrderAndShoppingEnds() throws Exception {
		checkout();
		assertEquals("社区优选超市(光华里店)", text(submit, R.id.header_order_submit_store_name));
		assertEquals("共3件", text(submit, R.id.header_order_submit_products_num));
		assertEquals("余额100.00元", text(submit, R.id.header_order_submit_wallet_balance));
		assertTrue(((CheckBox) submit.findViewById(R.id.header_order_submit_wallet_check)).isChecked());
		assertEquals("-¥27.10", text(submit, R.id.header_order_submit_sum_wallet));
		assertEquals("¥0.00", text(submit, R.id.order_submit_money));

		submit.findViewById(R.id.order_submit_view_text).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		pickTime();
		((android.widget.EditText) submit.findViewById(R.id.header_order_submit_infos)).setText("请放门口");
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.isFinishing());
		assertTrue(car.isFinishing());
		assertEquals("", cart());
		Order order = order(finishedShoppingOrder());
		assertEquals("receive", order.getStatus());
		assertEquals("请放门口", order.getComment());
	}
}
