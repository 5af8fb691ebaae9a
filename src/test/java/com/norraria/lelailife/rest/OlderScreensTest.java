/*
 * Drives older screens by starting each one with the extras its code reads, working its views, and
 * checking the screen it starts next, whether it finishes, the broadcasts it sends and the records
 * the backend received. Each test stands alone and starts its screens through start from
 * CatalogTest. The helpers at the bottom support the order test. placeOrder blocks until its
 * callback fills a one-slot array. shownList and rowsShown report -1 when no order list is on
 * screen, so a wait can tell a missing list from an empty one.
 */
package com.norraria.lelailife.rest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.catalog.CatalogTest;
import com.norraria.lelailife.db.CommnumityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.topic.TopicsActivity;
import com.norraria.lelailife.ui.activity.GuideActivity;
import com.norraria.lelailife.ui.activity.MerchantCorrectionActivity;
import com.norraria.lelailife.ui.activity.MyCommuntityActivity;
import com.norraria.lelailife.ui.activity.PaySuccessActivity;
import com.norraria.lelailife.ui.activity.order.OrderManagerActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Older screens nothing in this version opens, each opened as its code expects. */
public class OlderScreensTest extends CatalogTest {

	/**
	 * The guide has three pages, and only the image on the last page leads on. Taps on the opening
	 * page start nothing. After moving to index 2, the taps start MainActivity, finish the guide
	 * and store version2.1 as false.
	 */
	@Test
	public void theOldGuideLeadsOnFromItsLastImage() throws Exception {
		GuideActivity guide = start(GuideActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager starts on its first page, so these taps reach only the first page and the
		// neighbour it has built, not the last one.
		tapPages(pager);
		assertNull(next(guide));
		pager.setCurrentItem(2);
		// The condition is already true, so this call only gives pending work its turn before the
		// pages are tapped again.
		waitFor(() -> true);
		tapPages(pager);
		assertEquals("MainActivity", target(next(guide)));
		assertTrue(guide.isFinishing());
		// The default passed here is true, so this check fails unless the guide actually stored
		// false.
		assertFalse(ValueStorage.getBoolean("version2.1", true));
	}

	/** Taps the image of each page the pager holds (the current one and its neighbours). */
	private static void tapPages(ViewPager pager) {
		// getChildCount counts only the page views the pager has built so far, so which images get
		// tapped depends on its current item.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.single_image_fullscrean).performClick();
		}
	}

	/**
	 * Both buttons finish the pay-success screen and broadcast FinishShopping with no ORDER_ID.
	 * The merchant correction screen opened first shows that the continue-shopping path also
	 * closes a screen opened earlier. The check-order button also opens OrderDetailsActivity.
	 */
	@Test
	public void paySuccessButtonsEndTheShoppingScreens() throws Exception {
		Activity earlier = start(MerchantCorrectionActivity.class, new Intent().putExtra("store_id", 1));
		PaySuccessActivity done = start(PaySuccessActivity.class, new Intent());
		done.findViewById(R.id.tv_btn_continue_shopping).performClick();
		assertTrue(done.isFinishing());
		assertTrue(earlier.isFinishing());
		assertNull(next(done));
		assertTrue(finishShoppingSent());

		// Broadcasts from the first button are cleared here, so finishShoppingSent judges only
		// what the second button sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		done = start(PaySuccessActivity.class, new Intent());
		done.findViewById(R.id.tv_btn_check_order).performClick();
		Intent details = next(done);
		assertEquals("OrderDetailsActivity", target(details));
		// Nothing hands this screen an order, so none is passed on.
		assertNull(details.getExtras());
		assertTrue(done.isFinishing());
		assertTrue(finishShoppingSent());
	}

	/**
	 * This is true only when at least one FinishShopping broadcast was sent and the first one
	 * carries no ORDER_ID string extra. Because it checks the first broadcast, stale broadcasts
	 * from earlier steps would skew it.
	 */
	private static boolean finishShoppingSent() {
		List<Intent> sent = broadcasts("FinishShopping");
		return !sent.isEmpty() && sent.get(0).getStringExtra("ORDER_ID") == null;
	}

	/**
	 * An empty submit is refused with a toast. Each tick toggles on tap: the telephone is tapped
	 * twice and ends unticked, while the shop name is tapped once and stays ticked. Each accepted
	 * submit finishes its screen and adds one feedback record. The title joins the ticked labels
	 * with a comma, and the content is the typed text or an empty string.
	 */
	@Test
	public void merchantCorrectionSendsTheTicksAndTheText() throws Exception {
		final MerchantCorrectionActivity correct = start(MerchantCorrectionActivity.class,
				new Intent().putExtra("store_id", 1));
		// Toasts from earlier are cleared, so the next assertion reads the refusal from this
		// submit.
		ShadowToast.reset();
		correct.findViewById(R.id.commit_corr).performClick();
		assertEquals("请至少选择一项或填写其他错误", ShadowToast.getTextOfLatestToast());
		correct.findViewById(R.id.correct_telephone).performClick();
		correct.findViewById(R.id.shop_name).performClick();
		correct.findViewById(R.id.correct_telephone).performClick();
		assertFalse(shown(correct.findViewById(R.id.correct_telephone_im)));
		assertTrue(shown(correct.findViewById(R.id.shop_name_im)));
		((EditText) correct.findViewById(R.id.et_other_error)).setText("店名已改为光华里生鲜");
		correct.findViewById(R.id.commit_corr).performClick();
		// The submit is answered asynchronously, and the screen finishing marks the reply.
		waitFor(() -> correct.isFinishing());
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());

		// Ticks alone are enough.
		final MerchantCorrectionActivity ticks = start(MerchantCorrectionActivity.class,
				new Intent().putExtra("store_id", 1));
		ticks.findViewById(R.id.correct_telephone).performClick();
		ticks.findViewById(R.id.stop_shop).performClick();
		ticks.findViewById(R.id.commit_corr).performClick();
		waitFor(() -> ticks.isFinishing());

		// The records are in the order they were sent. Record 0 comes from the first screen and
		// record 1 from the ticks-only screen.
		List<JsonObject> received = read(read(backend, "accounts"), "feedback");
		assertEquals(2, received.size());
		// The store id was put in the intent as the int 1 and reaches the backend as the string
		// "1".
		assertEquals("1", received.get(0).get("store_id").getAsString());
		assertEquals("店名有误", received.get(0).get("title").getAsString());
		assertEquals("店名已改为光华里生鲜", received.get(0).get("content").getAsString());
		assertEquals("电话有误,商家已停业", received.get(1).get("title").getAsString());
		assertEquals("", received.get(1).get("content").getAsString());
	}

	/**
	 * Event 1 gets a reply this page does not use, so it builds no tabs, no pager adapter and no
	 * title, and shows no error. Event 9 fails with a toast and an error view. Tapping that view
	 * hides it and retries, and the retry fails the same way.
	 */
	@Test
	public void theOlderTopicPageShowsNoEventsAndRetriesAFailure() throws Exception {
		final TopicsActivity topic = start(TopicsActivity.class,
				new Intent().putExtra(TopicsActivity.STORE_ID, "1").putExtra(TopicsActivity.EVENT_ID, "1"));
		// The load is over once the latest dialog exists and is no longer showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// The factory answers the topic, not the TopicEventInfo this page waits for.
		assertNull(((ViewPager) topic.findViewById(R.id.topics_viewpager)).getAdapter());
		assertFalse(shown(topic.findViewById(R.id.topics_tabs_scroll)));
		assertFalse(shown(topic.findViewById(R.id.topics_error)));
		assertEquals("", ((TextView) topic.findViewById(R.id.textview_activity_title)).getText().toString());

		final TopicsActivity ended = start(TopicsActivity.class,
				new Intent().putExtra(TopicsActivity.STORE_ID, "1").putExtra(TopicsActivity.EVENT_ID, "9"));
		waitFor(() -> shown(ended.findViewById(R.id.topics_error)));
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// The click hides the error view at once, and it returns only when the retried load fails
		// again.
		ended.findViewById(R.id.topics_error).performClick();
		assertFalse(shown(ended.findViewById(R.id.topics_error)));
		waitFor(() -> shown(ended.findViewById(R.id.topics_error)));
	}

	/**
	 * The placed order is unpaid, so it is listed when the screen opens and under 待付款, but not
	 * under 交易成功. The grids are checked for their labels in order.
	 */
	@Test
	public void theOrderGridListsTheOrdersOfTheStateTapped() throws Exception {
		// placeOrder reads UserFactory.currentUser, so the sign-in must come first.
		signIn();
		placeOrder();
		final OrderManagerActivity orders = start(OrderManagerActivity.class, new Intent());
		GridView types = (GridView) orders.findViewById(R.id.order_type_gridview);
		assertEquals(Arrays.asList("实物订单", "服务订单"), texts(types, R.id.item_order_type_name));
		GridView states = (GridView) orders.findViewById(R.id.order_state_gridview);
		assertEquals(Arrays.asList("全部", "待付款", "待发货", "待收货", "交易成功"), texts(states, R.id.item_order_state_name));
		// The list appears with one row before any state is tapped.
		waitFor(() -> rowsShown(orders) == 1);
		clickItem(states, "待付款");
		waitFor(() -> rowsShown(orders) == 1);
		row(shownList(orders), "社区优选超市(光华里店)");
		clickItem(states, "交易成功");
		waitFor(() -> rowsShown(orders) == 0);
	}

	/** An order of two apples at store 1, paid by Alipay (so it waits for payment). */
	private void placeOrder() throws Exception {
		// A one-slot array lets the anonymous callback hand back its reply. A failure is stored as
		// a string beginning with "failed", so the wait below ends on failure too.
		final Object[] reply = new Object[1];
		ShopDetailBean apples = new ShopDetailBean();
		apples.setProduct_id(101);
		apples.setQty(2);
		apples.setStore_id(1);
		ArrayList<ShopDetailBean> products = new ArrayList<ShopDetailBean>();
		products.add(apples);
		new OrderFactory(new UIRequestDataCallBack() {
			public void onHttpSuccess(int requestId, Object object) {
				reply[0] = object;
			}

			public void onHttpFailed(int requestId, int errorCode, Object object) {
				reply[0] = "failed " + object;
			}

			// Only the HTTP replies end the wait. A database callback is ignored.
			public void onDBSuccess(int requestId, Object object) {
			}
		}).createOrders(UserFactory.currentUser.getId(), "", products, "", "尽快送达", "", 2, "LELAIDELIVERY", null,
				"0", "");
		waitFor(() -> reply[0] != null);
	}

	/**
	 * This returns null when no order list is shown. Otherwise it returns the ListView inside the
	 * pull-to-refresh wrapper, whose rows are the orders.
	 */
	private static ListView shownList(Activity activity) {
		View list = shownView(activity, R.id.order_listview);
		return list == null ? null : ((PullToRefreshListView) list).getRefreshableView();
	}

	/**
	 * It returns -1 when no list is shown, so waiting for 0 rows succeeds only once a list is on
	 * screen and empty.
	 */
	private static int rowsShown(Activity activity) {
		ListView list = shownList(activity);
		return list == null ? -1 : rows(list);
	}

	/**
	 * Two communities are saved first. Picking one finishes the screen with RESULT_OK, returns it
	 * as CommunityBean, and stores its name and id. Confirming the clear empties the database and
	 * shows the hint. Choosing a new one through CommunityActivity passes its result straight
	 * back.
	 */
	@Test
	public void myCommunitiesPickClearAndChooseANewOne() throws Exception {
		CommnumityDB.insertOrUpdateCommnumity(RuntimeEnvironment.getApplication(),
				new CommnumityItemBean("1", "团结湖小区", "11", "团结湖路", "39.9290", "116.4668", null));
		CommnumityDB.insertOrUpdateCommnumity(RuntimeEnvironment.getApplication(),
				new CommnumityItemBean("2", "光华里小区", "11", "光华路", "39.9143", "116.4515", null));
		MyCommuntityActivity mine = start(MyCommuntityActivity.class, new Intent());
		assertEquals("清除记录", ((TextView) mine.findViewById(R.id.textview_activity_title_right)).getText().toString());
		ListView list = (ListView) mine.findViewById(R.id.communtity_list);
		assertEquals(2, texts(list, R.id.commnumity_name).size());
		clickItem(list, "光华里小区");
		assertTrue(mine.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		CommnumityItemBean picked = (CommnumityItemBean) shadowOf(mine).getResultIntent().getSerializableExtra("CommunityBean");
		assertEquals("光华里小区", picked.getName());
		assertEquals("光华里小区", ValueStorage.getString("currentCommnumintyName"));
		// The id is read back as the string "2" given to the bean.
		assertEquals("2", ValueStorage.getString("currentCommnumintyId"));

		// The first instance has finished, so a fresh one is started for the clear.
		mine = start(MyCommuntityActivity.class, new Intent());
		mine.findViewById(R.id.activity_right_tv).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清空全部小区记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final View hint = mine.findViewById(R.id.not_content_hint);
		// Clearing completes after the button click, so the hint is waited for.
		waitFor(() -> shown(hint));
		assertFalse(shown(mine.findViewById(R.id.communtity_list)));
		assertTrue(CommnumityDB.getCommnumityList(mine).isEmpty());

		mine.findViewById(R.id.choose_tv).performClick();
		// The request is captured, so its own intent can carry the simulated answer back.
		ShadowActivity.IntentForResult choose = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals("CommunityActivity", target(choose.intent));
		CommnumityItemBean chosen = new CommnumityItemBean("3", "双井小区", "11", "双井", "39.8937", "116.4612", null);
		// This plays CommunityActivity returning RESULT_OK with a third community, which the
		// screen hands on as its own result.
		shadowOf(mine).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("CommunityBean", chosen));
		assertTrue(mine.isFinishing());
		assertEquals("双井小区", ((CommnumityItemBean) shadowOf(mine).getResultIntent().getSerializableExtra("CommunityBean")).getName());
	}
}
