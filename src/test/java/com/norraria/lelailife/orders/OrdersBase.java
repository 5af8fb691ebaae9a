package com.norraria.lelailife.orders;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.CouponFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Orders placed through the app's factories, and the orders tab of MainActivity. */
abstract class OrdersBase extends AppTest {

	/** The last reply handed to a factory callback of this base (object, or failure message). */
	private Object reply;

	private final UIRequestDataCallBack callBack = new UIRequestDataCallBack() {
		@Override
		public void onHttpSuccess(int requestId, Object object) {
			reply = object == null ? "" : object;
		}

		@Override
		public void onHttpFailed(int requestId, int errorCode, Object object) {
			reply = "failed " + errorCode + " " + object;
		}

		@Override
		public void onDBSuccess(int requestId, Object object) {
		}
	};

	/**
	 * Creates an order of store 1 through OrderFactory.createOrders (the submit of
	 * OrderSubmitActivity) and answers its id. Pairs of product id and quantity.
	 */
	String order(int payMethod, String delivery, int... productQty) throws Exception {
		ArrayList<ShopDetailBean> products = new ArrayList<ShopDetailBean>();
		for (int i = 0; i < productQty.length; i += 2) {
			ShopDetailBean bean = new ShopDetailBean();
			bean.setProduct_id(productQty[i]);
			bean.setQty(productQty[i + 1]);
			bean.setStore_id(1);
			products.add(bean);
		}
		orders().createOrders(UserFactory.currentUser.getId(), "", products, "", "尽快送达", "", payMethod,
				delivery, null, "0", "");
		Object created = waitReply();
		return (String) created.getClass().getMethod("getOrderIds").invoke(created);
	}

	/** An order of two apples (101), delivered. */
	String order(int payMethod) throws Exception {
		return order(payMethod, "LELAIDELIVERY", 101, 2);
	}

	/** An OrderFactory whose reply waitReply() waits for. */
	OrderFactory orders() {
		reply = null;
		return new OrderFactory(callBack);
	}

	Object waitReply() throws Exception {
		waitFor(() -> reply != null);
		return reply;
	}

	/** Redeems a code as ExchangeCodeActivity does; answers the reply message. */
	String redeem(String code) throws Exception {
		reply = null;
		new CouponFactory(callBack).couponRedeem(UserFactory.currentUser.getId(), code);
		return waitReply().toString();
	}

	/** Confirms the receipt of a shipped order as the order screens do. */
	void confirm(String orderId) throws Exception {
		orders().confirmReceive(UserFactory.currentUser.getId(), orderId);
		waitReply();
	}

	/** Refunds an accepted order as ReasonOfRefundActivity does. */
	void refund(String orderId) throws Exception {
		orders().applyRefund(UserFactory.currentUser.getId(), orderId, 1, "");
		waitReply();
	}

	/** Starts MainActivity and taps the orders tab (3). */
	MainActivity ordersTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 3).performClick();
		waitFor(() -> true);
		return main;
	}

	static View tab(Activity main, int position) {
		return ((ViewGroup) main.findViewById(R.id.linearlayout_main_tab)).getChildAt(position);
	}

	/** The order list of the state tab shown. */
	static ListView orderList(Activity main) {
		View pull = shownView(main, R.id.order_listview);
		return pull == null ? null : ((PullToRefreshListView) pull).getRefreshableView();
	}

	/** The rows of a list without its header and footer views. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The order rows of the state tab shown, -1 before it has any. */
	static int count(Activity main) {
		ListView list = orderList(main);
		return list == null || rows(list) == null ? -1 : rows(list).getCount();
	}

	/** The text of the list's load-more footer (its last view). */
	static String footerTip(ListView list) {
		return text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), R.id.load_more_tip);
	}

	/** Scrolls the list to its last view (the user swiping up); answers its rows. */
	static int scrolledToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		return rows(list).getCount();
	}

	/** Row i of the list as the adapter binds it now. */
	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Taps the view with the id under root; answers the latest dialog, the one the tap opened. */
	static Dialog click(View root, int id) {
		root.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** The seeded user's coupons as the backend holds them (the tests move their dates). */
	List<JsonObject> backendCoupons() throws Exception {
		Map<String, Object> users = read(backend, "users");
		return read(users.values().iterator().next(), "coupons");
	}

	// ---- the order detail screen (its header and footer are views of its list)

	static ListView list(Activity details) {
		return (ListView) details.findViewById(R.id.lv_order_details);
	}

	static View header(Activity details) {
		return list(details).getAdapter().getView(0, null, list(details));
	}

	static View footer(Activity details) {
		ListView list = list(details);
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The status label, null before the detail came. */
	static String state(Activity details) {
		return list(details).getAdapter() == null ? null : text(header(details), R.id.tv_order_details_state);
	}

	/** The text of status button 1 or 2, null when it is hidden. */
	static String button(Activity details, int which) {
		View button = header(details).findViewById(which == 1 ? R.id.tv_btn_order_details_1 : R.id.tv_btn_order_details_2);
		return button.getVisibility() == View.VISIBLE ? text(header(details), button.getId()) : null;
	}
}
