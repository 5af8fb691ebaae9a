/*
 * Checks redeeming exchange codes in ExchangeCodeActivity against the inherited backend. Codes
 * come three ways: typed in, passed in the launch intent to a signed-out user, or read from a
 * scanned QR image. submit types a code, clicks confirm and returns the latest dialog so callers
 * can wait for a newer one. scan runs the real CaptureActivity decoder on a generated camera frame
 * and feeds its result back. Backend state is checked through backendCoupons.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.norraria.CaptureActivity;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ExchangeCodeTest extends OrdersBase {

	@Test
	public void codesRedeemOnceAndUnknownOrEmptyOnesAreRefused() throws Exception {
		signIn();
		ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
		// An empty code is refused at once with a toast, so no request is awaited.
		submit(activity, "");
		assertEquals("请输入兑换码", toast());

		// The dialog returned is whatever was latest right after the click. Waiting for a
		// different dialog that is showing reaches the result dialog.
		final Dialog success = submit(activity, "NEW5");
		waitFor(() -> success != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.exchange_code_success_view).getVisibility());
		assertEquals("兑换成功", text(dialog.findViewById(R.id.exchange_code_success_view), R.id.exchange_code_success_title));
		dialog.findViewById(R.id.exchange_code_success_see).performClick();
		Intent web = next(activity);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(HomeFactory.appConfig.getCoupon_list_url(), web.getStringExtra("url"));
		assertEquals(1, backendCoupons().size());

		// Lower-case new5 counts as the same code, so it is refused as already redeemed and no
		// second coupon is added.
		submit(activity, "new5");
		waitFor(() -> "您已兑换过该兑换码".equals(toast()));
		submit(activity, "BOGUS");
		waitFor(() -> "兑换码无效".equals(toast()));
		assertEquals(1, backendCoupons().size());
	}

	@Test
	public void signedOutRedeemLogsInThenResubmits() throws Exception {
		Intent code = new Intent().putExtra(ExchangeCodeActivity.CODE, "FRESH10");
		ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class, code).setup().get();
		// The CODE extra prefills the field when the screen opens.
		assertEquals("FRESH10", ((EditText) activity.findViewById(R.id.exchange_code_edit)).getText().toString());
		// Confirming while signed out shows the login dialog instead of sending the code.
		activity.findViewById(R.id.exchange_code_confirm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("兑换需要您先登录", text(dialog.findViewById(R.id.exchange_code_login_view), R.id.exchange_code_login_title));
		dialog.findViewById(R.id.exchange_code_login_confirm).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(ExchangeCodeActivity.EXCHANGE_CODE_ACTIVITY_LOGIN, login.requestCode);

		// Signing in before RESULT_OK is delivered makes the screen resubmit the prefilled code,
		// and FRESH10 lands on the backend as rule_id 2.
		signIn();
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> backendCoupons().size() == 1);
		assertEquals("2", backendCoupons().get(0).get("rule_id").getAsString());
		waitFor(() -> {
			// the loading dialog may still be the latest one
			View success = ShadowDialog.getLatestDialog().findViewById(R.id.exchange_code_success_view);
			return success != null && success.getVisibility() == View.VISIBLE;
		});
	}

	@Test
	public void scannedQrCodeFillsTheCodeFromItsRcParameter() throws Exception {
		signIn();
		ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.exchange_code_edit);

		// The code is taken from the rc query parameter. A URL without it shows a toast and leaves
		// the field as it was.
		scan(activity, "http://127.0.0.1:1/code?sid=1&rc=FRESH10");
		assertEquals("FRESH10", field.getText().toString());
		scan(activity, "http://127.0.0.1:1/code?sid=1");
		assertEquals("亲，请扫描乐来兑换码二维码", toast());
		assertEquals("FRESH10", field.getText().toString());
	}

	private static Dialog submit(ExchangeCodeActivity activity, String code) {
		((EditText) activity.findViewById(R.id.exchange_code_edit)).setText(code);
		activity.findViewById(R.id.exchange_code_confirm).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the scanner, shows it a camera frame of the QR code and hands its result back. */
	private static void scan(ExchangeCodeActivity activity, String text) throws Exception {
		activity.findViewById(R.id.exchange_code_scanning).performClick();
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		// 1024 is the request code the scan button starts the scanner with. The result is handed
		// back under that code.
		assertEquals(1024, open.requestCode);
		// Created only: once resumed, its endless scan-line animation keeps the host's looper busy.
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open.intent).create().get();
		int size = 240;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// The frame has a YUV 4:2:0 layout. The first size*size bytes are luminance, and the
		// remaining half as many again are chroma, set to a neutral 128. For 240 pixels that is
		// 86400 bytes, of which 57600 are luminance.
		byte[] frame = new byte[size * size * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// BitMatrix.get takes x before y. Set modules become black (0) and all other
				// pixels white (255) in the luminance plane.
				frame[y * size + x] = matrix.get(x, y) ? 0 : (byte) 255;
			}
		}
		// decode must read back exactly the encoded URL, after which the capture screen finishes
		// with its result.
		assertEquals(text, capture.decode(frame, size, size));
		waitFor(() -> capture.isFinishing());
		// The capture's own result code and intent are handed to the host as the scan result.
		shadowOf(activity).receiveResult(open.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}
}
