/*
 * Runs the checkout path against the test backend. checkout() signs in if needed, puts 2 apples
 * and a biscuit of store 1 in the cart table, opens ShopCarActivity and follows its confirm button
 * into OrderSubmitActivity. Each test then changes the submit screen (wallet box, pay method,
 * time, coupon, address or pickup) and submits. It reads the order back through OrderFactory,
 * finding the order id in the FinishShopping broadcast. The fields hold the screens of the current
 * checkout, so every helper except into() and order() needs checkout() to have run first.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import antistatic.spinnerwheel.WheelView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.factory.AddressFactory;
import com.norraria.lelailife.factory.CouponFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.NorrariaHttpCallBack;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.ui.activity.order.Order;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.activity.order.SelectPaymethodActivity;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CheckoutTest extends CartTest {

	/**
	 * The cart screen stays under the submit screen, and tests check that it finishes once
	 * shopping ends.
	 */
	private ShopCarActivity car;
	/**
	 * Kept so a test can pause and resume the submit screen, as when coming back from another app.
	 */
	private ActivityController<OrderSubmitActivity> screen;
	private OrderSubmitActivity submit;

	/** The submit screen of a cart of 2 apples and a biscuit, reached from the cart's confirm button. */
	private void checkout() throws Exception {
		// Loads the app config and waits until it reports the wallet as "1", because the wallet
		// assertions below depend on it.
		NorrariaLifeApplication.instance.getAppConfig();
		waitFor(() -> "1".equals(HomeFactory.appConfig.getWallet()));
		// A user id of 0 means nobody is signed in; tests that already signed in to redeem a
		// coupon or add an address skip this.
		if (UserFactory.currentUser.getId() == 0) {
			signIn();
		}
		// Both rows are selected (last argument 1), and 2 × 6.80 + 8.50 gives goods of 22.10, the
		// base of the sums the tests check.
		inCart(101, "烟台红富士苹果 500g", "6.80", 2, 1);
		inCart(105, "夹心饼干 116g", "8.50", 1, 1);
		car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		// Waits for the total text so that confirm is not pressed before the cart screen has
		// loaded.
		waitFor(() -> !text(car, R.id.car_bottom_total_tv).isEmpty());
		car.findViewById(R.id.car_bottom_confirm).performClick();
		// The submit screen is started for a result, and not at once, so the test polls for the
		// started intent.
		waitFor(() -> shadowOf(car).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(car).getNextStartedActivityForResult().intent;
		assertEquals("NORMAL", next.getStringExtra("act_type"));
		// Robolectric does not start the next activity by itself, so the test builds it from the
		// captured intent.
		screen = Robolectric.buildActivity(OrderSubmitActivity.class, next).setup();
		submit = screen.get();
	}

	private void pickTime() {
		submit.findViewById(R.id.header_order_submit_time_view).performClick();
		// Confirms the picker's preselected slot, which is enough to get past the check for a
		// delivery time.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_dialog_ok).performClick();
	}

	private void payWith(int id) {
		submit.findViewById(R.id.header_order_submit_paymethod_view).performClick();
		// Opens the pay-method choice, then clicks the given method's view, found on the submit
		// screen itself.
		submit.findViewById(id).performClick();
	}

	/** Waits for the screen's next review (after a change) to be shown. */
	private void reviewed(Runnable change) throws Exception {
		// The payable amount is the sign that a review has returned, so a change that leaves it
		// equal makes this wait fail.
		final String before = text(submit, R.id.order_submit_money);
		change.run();
		waitFor(() -> !text(submit, R.id.order_submit_money).equals(before));
	}

	/** A callback that keeps a request's answer (or its failure) in reply[0]. */
	private static UIRequestDataCallBack into(final Object[] reply) {
		// Only HTTP outcomes are kept, and a failure is stored as "failed <code>", so waits on
		// reply[0] end either way.
		return new UIRequestDataCallBack() {
			public void onHttpSuccess(int requestId, Object object) {
				reply[0] = object;
			}

			public void onHttpFailed(int requestId, int errorCode, Object object) {
				reply[0] = "failed " + errorCode;
			}

			public void onDBSuccess(int requestId, Object object) {
			}
		};
	}

	/** The order as the server keeps it, read with the app's order request. */
	private Order order(String id) throws Exception {
		final Object[] order = new Object[1];
		new OrderFactory(into(order)).getOrderDetail(UserFactory.currentUser.getId(), id);
		waitFor(() -> order[0] != null);
		return (Order) order[0];
	}

	private String finishedShoppingOrder() {
		List<Intent> sent = broadcasts("FinishShopping");
		// The first FinishShopping broadcast carries the new order's id in ORDER_ID, and the
		// result is null when none was sent.
		return sent.isEmpty() ? null : sent.get(0).getStringExtra("ORDER_ID");
	}

	@Test
	public void theWalletPaysTheOrderAndShoppingEnds() throws Exception {
		checkout();
		assertEquals("社区优选超市(光华里店)", text(submit, R.id.header_order_submit_store_name));
		assertEquals("共3件", text(submit, R.id.header_order_submit_products_num));
		assertEquals("余额100.00元", text(submit, R.id.header_order_submit_wallet_balance));
		assertTrue(((CheckBox) submit.findViewById(R.id.header_order_submit_wallet_check)).isChecked());
		// The 100.00 wallet covers all 27.10 (22.10 goods plus 5.00 shipping, as the next test
		// shows), so nothing is left to pay.
		assertEquals("-¥27.10", text(submit, R.id.header_order_submit_sum_wallet));
		assertEquals("¥0.00", text(submit, R.id.order_submit_money));

		submit.findViewById(R.id.order_submit_view_text).performClick();
		// Submitting before a time is chosen only shows a toast.
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		submit.findViewById(R.id.header_order_submit_time_view).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.date)).setCurrentItem(9);
		((WheelView) picker.findViewById(R.id.time)).setCurrentItem(1);
		picker.findViewById(R.id.time_dialog_ok).performClick();
		// 86400000 ms is one day, so the time text must start with tomorrow's date, followed by an
		// hourly slot.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(text(submit, R.id.header_order_submit_time_text).matches(tomorrow + "  \\d\\d:00-\\d\\d:00"));
		((android.widget.EditText) submit.findViewById(R.id.header_order_submit_infos)).setText("请放门口");
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		// A wallet-paid order ends shopping at once: both screens finish, the cart table empties,
		// and the server marks the order "receive" with the typed comment.
		assertTrue(submit.isFinishing());
		assertTrue(car.isFinishing());
		assertEquals("", cart());
		Order order = order(finishedShoppingOrder());
		assertEquals("receive", order.getStatus());
		assertEquals("请放门口", order.getComment());
	}

	@Test
	public void withoutTheWalletAlipayLeavesTheOrderUnpaid() throws Exception {
		checkout();
		// Unticking the wallet moves the whole 27.10 to the payable amount, with shipping at 5.00.
		reviewed(() -> submit.findViewById(R.id.header_order_submit_wallet_check).performClick());
		assertEquals("¥27.10", text(submit, R.id.order_submit_money));
		assertEquals("+¥5.00", text(submit, R.id.header_order_submit_sum_shipping));
		payWith(R.id.fragment_paymethod_alipay);
		assertEquals("支付宝支付", text(submit, R.id.header_order_submit_paymethod));
		pickTime();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		// The Alipay payment fails here, so the screen finishes but the order stays "pending".
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.isFinishing());
		assertEquals("pending", order(finishedShoppingOrder()).getStatus());
	}

	@Test
	public void weChatIsNotInstalledSoShoppingEndsOnReturn() throws Exception {
		checkout();
		reviewed(() -> submit.findViewById(R.id.header_order_submit_wallet_check).performClick());
		payWith(R.id.fragment_paymethod_wechat);
		assertEquals("微信支付", text(submit, R.id.header_order_submit_paymethod));
		pickTime();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		// The cart empties once the order is placed, but the screen does not finish until it
		// resumes.
		waitFor(() -> "".equals(cart()));
		assertFalse(submit.isFinishing());
		screen.pause().resume(); // as on coming back from WeChat, had it opened
		assertTrue(submit.isFinishing());
		assertEquals("pending", order(finishedShoppingOrder()).getStatus());
	}

	@Test
	public void theProductListShowsTheDiscountAndTheWalletBoxStillTurnsOffAfterALaterReview() throws Exception {
		checkout();
		submit.findViewById(R.id.header_order_submit_products_view).performClick();
		Intent products = shadowOf(submit).getNextStartedActivity();
		// The product list receives 25.90 and a discount of 3.80, and 25.90 − 3.80 = 22.10, the
		// goods' sum.
		assertEquals("3.80", products.getStringExtra("order_discount"));
		assertEquals("25.90", products.getStringExtra("order_submit_price"));

		// Choosing pickup drops the shipping, so the wallet's share falls from 27.10 to 22.10.
		row((ViewGroup) submit.findViewById(R.id.submit_order_address_layout), "到店自提").performClick();
		waitFor(() -> "-¥22.10".equals(text(submit, R.id.header_order_submit_sum_wallet)));
		// After that second review the wallet box must still untick, moving 22.10 to the payable
		// amount.
		reviewed(() -> submit.findViewById(R.id.header_order_submit_wallet_check).performClick());
		assertEquals("¥22.10", text(submit, R.id.order_submit_money));
	}

	@Test
	public void aCouponTakesItsDiscountButNotOnCashOnDelivery() throws Exception {
		signIn();
		final Object[] redeemed = new Object[1];
		// Redeems coupon NEW5 through the app's own request before checkout, so the submit screen
		// finds one usable coupon.
		new CouponFactory(into(redeemed)).couponRedeem(UserFactory.currentUser.getId(), "NEW5");
		waitFor(() -> redeemed[0] != null);
		// With this extra product the goods come to 13.60 + 8.50 + 29.90 = 52.00.
		inCart(106, "每日坚果 175g", "29.90", 1, 1);
		checkout();
		waitFor(() -> "1张可用".equals(text(submit, R.id.header_order_submit_coupon_num)));
		reviewed(() -> submit.findViewById(R.id.header_order_submit_wallet_check).performClick());
		submit.findViewById(R.id.header_order_submit_coupon_view).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.order_coupon_listview) != null);
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.order_coupon_listview);
		reviewed(() -> coupons.performItemClick(null, 0, 0));
		assertEquals("-¥5.00", text(submit, R.id.header_order_submit_sum_coupon));
		// The coupon's 5.00 takes the 52.00 down to 47.00.
		assertEquals("¥47.00", text(submit, R.id.order_submit_money));

		payWith(R.id.fragment_paymethod_not_pay);
		// Cash on delivery disables the coupon view, so the stored order's total is back to the
		// full 52.00.
		assertEquals("仅在线支付时可用", text(submit, R.id.header_order_submit_coupon_text));
		assertFalse(submit.findViewById(R.id.header_order_submit_coupon_view).isEnabled());
		pickTime();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		Order order = order(finishedShoppingOrder());
		assertEquals("receive", order.getStatus());
		assertEquals("52.00", order.getGrand_total());
	}

	@Test
	public void anAddressOutOfRangeIsRefusedButPickupIsNot() throws Exception {
		signIn();
		AddressInfo far = new AddressInfo();
		far.setCity("北京市");
		far.setCityId("11");
		far.setRegion("海淀区");
		far.setRegionId("1102");
		far.setStreet("中关村小区");
		far.setDetailAddress("1号楼101");
		far.setPersonName("李四");
		far.setPhoneNum("13800000000");
		far.setLatitude("39.9834");
		far.setLongitude("116.3162");
		final Object[] added = new Object[1];
		// Adds an address in another district through the app's request, and the reply is the new
		// id as a string.
		new AddressFactory(into(added)).addAddressBook2(UserFactory.currentUser.getId(), far);
		waitFor(() -> added[0] != null);
		far.setId(Integer.parseInt((String) added[0]));
		checkout();

		submit.findViewById(R.id.order_address_layout).performClick();
		Intent select = shadowOf(submit).getNextStartedActivityForResult().intent;
		assertEquals(SelectAddressActivity.class.getName(), select.getComponent().getClassName());
		Intent chosen = new Intent().putExtra("addressInfo", far).putExtra("addressInfoId", far.getId());
		// Hands the address back the way the address picker would, without running that screen.
		shadowOf(submit).receiveResult(select, Activity.RESULT_OK, chosen);
		waitFor(() -> "该地址不在配送范围内，请更换收货地址".equals(ShadowToast.getTextOfLatestToast()));
		pickTime();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> "收货地址不在配送范围内，请更换地址".equals(ShadowToast.getTextOfLatestToast()));
		// The refused submit leaves OrderSubmitActivity.changeAddress set.
		assertTrue(OrderSubmitActivity.changeAddress);

		View pickup = row((ViewGroup) submit.findViewById(R.id.submit_order_address_layout), "到店自提");
		pickup.performClick();
		// Pickup hides the time row and charges no shipping, so this submit needs no time and is
		// accepted.
		waitFor(() -> !shown(submit.findViewById(R.id.header_order_submit_time_view)));
		assertEquals("+¥0.00", text(submit, R.id.header_order_submit_sum_shipping));
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("到店自提", order(finishedShoppingOrder()).getDelivery_method());
	}

	@Test
	public void aFailedPickupOrderLeavesDeliveryAskingForATime() throws Exception {
		checkout();
		row((ViewGroup) submit.findViewById(R.id.submit_order_address_layout), "到店自提").performClick();
		waitFor(() -> !shown(submit.findViewById(R.id.header_order_submit_time_view)));
		// Points the API at a local port so that the pickup submit fails, and a new toast marks
		// the failure.
		HttpStringConstant.apiUrl = "http://127.0.0.1:1/api/rest/customer";
		final int toasts = ShadowToast.shownToastCount();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);

		// Restores the backend address, which the rest of the test needs.
		HttpStringConstant.apiUrl = backend.url();
		row((ViewGroup) submit.findViewById(R.id.submit_order_address_layout), "送货上门").performClick();
		// Switching back to home delivery must show the time row again and ask for a time, not
		// keep pickup's state.
		waitFor(() -> shown(submit.findViewById(R.id.header_order_submit_time_view)));
		submit.findViewById(R.id.order_submit_view_text).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSignInElsewhereEndsTheSessionAndClosesTheScreen() throws Exception {
		checkout();
		final boolean[] elsewhere = new boolean[1];
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put(HttpStringConstant.Phone, "13800000000");
		login.put(HttpStringConstant.Password, MD5Util.MD5String("123456"));
		// Signs in with these credentials over a bare HTTP call, outside the app's own session.
		NorrariaHttpUtil.post(6004, "customers.login", login, 20, new NorrariaHttpCallBack() {
			public void onSuccess(int id, NorrariaHttpResponse response) {
				elsewhere[0] = true;
			}

			public void onFail(int id, int errorCode, String errorMessage) {
			}
		});
		waitFor(() -> elsewhere[0]);
		pickTime();
		submit.findViewById(R.id.order_submit_view_text).performClick();
		// The submit then finishes the screen, resets the user id to 0 and opens LoginActivity,
		// while the cart table keeps both rows (listed 105 before 101).
		waitFor(() -> submit.isFinishing());
		assertEquals(0, UserFactory.currentUser.getId());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertEquals("105×1* 101×2*", cart());
	}

	@Test
	public void thePayMethodScreenOffersTheOrdersMethods() throws Exception {
		// Method 5 is not among the offered 2, 1, 3: the wallet view stays hidden, and confirming
		// without a pick returns 2, the first offered method.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPaymethodActivity.class)
				.putExtra("PAYMETHOD", 5).putExtra("PAYMETHODS", new int[] {2, 1, 3});
		SelectPaymethodActivity pay = Robolectric.buildActivity(SelectPaymethodActivity.class, intent).setup().get();
		assertFalse(shown(pay.findViewById(R.id.ctivity_paymethod_pay_wallet)));
		pay.findViewById(R.id.activity_paymethod_confirm).performClick();
		assertEquals(2, shadowOf(pay).getResultIntent().getIntExtra("PAYMETHOD", 0));

		pay = Robolectric.buildActivity(SelectPaymethodActivity.class, intent).setup().get();
		// Picking WeChat returns method 1 with RESULT_OK.
		pay.findViewById(R.id.activity_paymethod_wechat).performClick();
		pay.findViewById(R.id.activity_paymethod_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("PAYMETHOD", 0));
	}
}
