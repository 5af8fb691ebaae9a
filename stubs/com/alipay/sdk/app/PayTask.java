// Stand-in for the Alipay SDK (com.alipay.sdk.app, not served by Maven Central): there is no
// Alipay here, so pay() answers that the order was not paid (resultStatus 6001, the user cancelled)
// in the form resultStatus={..};memo={..};result={..}, and checkAccountIfExist() finds no account.
// Only a test's own call to setPaidForTest(true) makes pay() answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only: true makes pay() answer paid; false (the default) not paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
