/*
 * Opens the WeChat login demo, the WeChat pay result and the QR scanner directly with Robolectric.
 * WeChat is not installed here and the scanner gets no camera. The pay test sets two static fields
 * on WXPayEntryActivity before building it and restores them in finally, because static values
 * would carry into later tests in the same process. The scanner runs its camera path twice,
 * refused and then granted without a camera. Both runs end in the same hint and a cancelled
 * result.
 */
package com.norraria.lelailife.rest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.norraria.CaptureActivity;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.R;
import com.norraria.lelailife.WXTestActivity;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat screens (WeChat is not installed) and the scanner on a host without a camera. */
public class WeChatAndScannerTest extends AppTest {

	/**
	 * Without WeChat the button keeps its label, no activity starts and the screen stays open.
	 */
	@Test
	public void theWeChatLoginTestDoesNothingWithoutWeChat() {
		WXTestActivity test = Robolectric.buildActivity(WXTestActivity.class).setup().get();
		test.findViewById(R.id.goto_send_btn).performClick();
		assertEquals("微信登录", text(test, R.id.goto_send_btn));
		assertNull(shadowOf(test).getNextStartedActivity());
		assertFalse(test.isFinishing());
	}

	@Test
	public void theWeChatPayResultIsNeverPaidAndTheScreenCloses() {
		// The statics are set before the activity is built, so its setup sees an order id and the
		// order-submit origin.
		WXPayEntryActivity.ORDER_IDS = "1001";
		WXPayEntryActivity.fromOrderSumbit = 1;
		try {
			WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
			assertEquals("支付结果", text(result, R.id.textview_activity_title));
			assertEquals("未支付", text(result, R.id.wx_pay_result));
			assertEquals("未支付", ShadowToast.getTextOfLatestToast());
			assertTrue(result.isFinishing());
			assertNull(shadowOf(result).getNextStartedActivity());
			// The shopping screens are not closed (another test's late thread may broadcast else).
			assertTrue(broadcasts("FinishShopping").isEmpty());
		} finally {
			// These are reset even when an assertion fails, so later tests start from null and 0.
			WXPayEntryActivity.ORDER_IDS = null;
			WXPayEntryActivity.fromOrderSumbit = 0;
		}
	}

	/**
	 * Opened up to onResume: once its window shows, the endless scan-line animation keeps the
	 * host's frozen clock drawing frames forever.
	 */
	@Test
	public void theScannerWithoutACameraSaysSoAndBackCancels() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("REQUEST_CODE", 1024);
		CaptureActivity denied = Robolectric.buildActivity(CaptureActivity.class, open).create().start().resume().get();
		assertEquals("无法打开相机，请检查相机权限", text(denied, R.id.capture_hint));
		// Only the camera permission is requested.
		assertArrayEquals(new String[] { Manifest.permission.CAMERA },
				shadowOf(denied).getLastRequestedPermission().requestedPermissions);
		denied.findViewById(R.id.activity_back).performClick();
		assertTrue(denied.isFinishing());
		// Leaving by the back view reports RESULT_CANCELED to the caller that sent REQUEST_CODE.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());

		// Allowed, but the host has no camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The same intent is reused, so only the granted permission differs from the first run.
		CaptureActivity none = Robolectric.buildActivity(CaptureActivity.class, open).create().start().resume().get();
		assertEquals("无法打开相机，请检查相机权限", text(none, R.id.capture_hint));
		none.onBackPressed();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}
}
