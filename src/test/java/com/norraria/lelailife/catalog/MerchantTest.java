/*
 * Drives the store details screen in Robolectric against the tests' backend. Each test opens the
 * page with a store id and waits until its content layout is shown. It then clicks views and
 * checks texts, toasts, broadcasts and the intents the page starts. The follow tests rely on
 * order: signIn must come before a page is reopened, and each reopened page loads the followed
 * state again. The last test ends the session by logging the same account in through call, so the
 * next follow click on the open page signs this phone out.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.MerchantDetailsActivity;
import com.norraria.lelailife.ui.activity.SpaceImageDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The store page: its details, reviews, call dialog and following. */
public class MerchantTest extends CatalogTest {

	/**
	 * Opens the store page with the given id and a fixed store name. It returns only once the
	 * content layout is shown, so callers can read the loaded details straight away.
	 */
	private static MerchantDetailsActivity open(int storeId) throws Exception {
		final MerchantDetailsActivity store = start(MerchantDetailsActivity.class, new Intent()
				.putExtra(HttpStringConstant.StoreId, storeId).putExtra(HttpStringConstant.StoreName, "店铺"));
		waitFor(() -> shown(store.findViewById(R.id.content_layout)));
		return store;
	}

	@Test
	public void detailsReviewsAndCall() throws Exception {
		MerchantDetailsActivity store = open(1);
		// Store 1's details come from the backend, each checked as the page formats it, such as
		// the score with 分 after it and the fee rule as one sentence.
		assertEquals("社区优选超市(光华里店)", text(store, R.id.tv_shop_details_name));
		assertEquals("3.8分", text(store, R.id.num));
		assertEquals("北京市朝阳区光华路8号", text(store, R.id.tv_shop_details_address));
		assertEquals("08:00-22:00", text(store, R.id.store_distribution_time_text));
		assertEquals("满29元免配送费，不满收5元", text(store, R.id.store_distribution_fees_text));
		assertEquals("关注", text(store, R.id.tv_shop_details_attention));
		ListView reviews = (ListView) store.findViewById(R.id.lv_merchant_detail_evaluate);
		assertEquals(Arrays.asList("张**", "陈**", "刘**"), texts(reviews, R.id.tv_merchant_details_evaluate_user_name));

		// A click on the first review picture must start an intent carrying the picture url; the
		// image screen is then started with that same intent to check it opens from it.
		store.findViewById(R.id.img_merchant_details_evaluate_1).performClick();
		Intent picture = next(store);
		assertEquals("http://127.0.0.1:1/img/review/1.jpg", picture.getStringExtra("url"));
		start(SpaceImageDetailActivity.class, picture);
		// The see-all link starts the review list with the store id under the extra store_id.
		store.findViewById(R.id.tv_merchant_detail_look_all).performClick();
		Intent all = next(store);
		assertEquals("EvaluateDetailsActivity", target(all));
		assertEquals(1, all.getIntExtra("store_id", 0));

		// The call button opens a dialog listing the store's numbers; picking one must start
		// ACTION_CALL with a tel: uri built from the picked text.
		store.findViewById(R.id.img_shop_details_call).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		clickItem((ListView) call.findViewById(R.id.dialog_listview), "010-65000001");
		Intent dial = next(store);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-65000001", dial.getDataString());
	}

	@Test
	public void aStoreLinksBottomBarOpensItsProducts() throws Exception {
		final MerchantDetailsActivity store = start(MerchantDetailsActivity.class,
				new Intent().putExtra(HttpStringConstant.StoreId, 2).putExtra("is_scheme", true));
		waitFor(() -> shown(store.findViewById(R.id.content_layout)));
		store.findViewById(R.id.bottom_merchant_detail).performClick();
		Intent list = next(store);
		assertEquals("ShopDetailActivity", target(list));
		assertEquals(2, list.getIntExtra(HttpStringConstant.StoreId, 0));
		assertTrue(store.isFinishing());
	}

	@Test
	public void followingNeedsASignedInUser() throws Exception {
		MerchantDetailsActivity store = open(2);
		// Signed out, a follow click starts quick login.
		store.findViewById(R.id.tv_shop_details_attention).performClick();
		assertEquals("QuickLoginActivity", target(next(store)));

		signIn();
		// A fresh page is opened after signIn, and the wait runs until the label turns to 已关注;
		// only then are the toast and a single AttentionChanged broadcast checked.
		final MerchantDetailsActivity signedIn = open(2);
		signedIn.findViewById(R.id.tv_shop_details_attention).performClick();
		waitFor(() -> "已关注".equals(text(signedIn, R.id.tv_shop_details_attention)));
		assertEquals("关注商铺", ShadowToast.getTextOfLatestToast());
		assertEquals(1, broadcasts("AttentionChanged").size());
		// The server keeps it: the page opened again shows it followed.
		final MerchantDetailsActivity again = open(2);
		assertEquals("已关注", text(again, R.id.tv_shop_details_attention));
		// Unfollowing sends a second broadcast, so the AttentionChanged count goes from 1 to 2,
		// and a last fresh page shows the server kept the unfollow.
		again.findViewById(R.id.tv_shop_details_attention).performClick();
		waitFor(() -> "关注".equals(text(again, R.id.tv_shop_details_attention)));
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(2, broadcasts("AttentionChanged").size());
		assertEquals("关注", text(open(2), R.id.tv_shop_details_attention));
	}

	@Test
	public void aSessionEndedElsewhereAsksToSignInAgain() throws Exception {
		signIn();
		final MerchantDetailsActivity store = open(1);
		// signInElsewhere runs after the page has loaded, so the page still shows its signed-in
		// state while its session is already gone.
		signInElsewhere();
		store.findViewById(R.id.tv_shop_details_attention).performClick();
		// The follow click on the ended session leads to the user being dropped; LoginActivity is
		// read from the application's started activities, not the page's.
		waitFor(() -> !UserFactory.hasLogin());
		assertEquals("LoginActivity", target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		assertEquals("关注", text(store, R.id.tv_shop_details_attention));
	}

	/** The same account signs in on another phone, which ends this phone's session. */
	private void signInElsewhere() throws Exception {
		// Logs the same phone in through the backend's customers.login, with the password hashed
		// by MD5Util, and asserts the reply's code is 0.
		JsonObject params = new JsonObject();
		params.addProperty("phone", "13800000000");
		params.addProperty("password", MD5Util.MD5String("123456"));
		assertEquals(0, call("customers.login", params).get("code").getAsInt());
	}
}
