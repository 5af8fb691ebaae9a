/*
 * Turns each of the three share outcomes into a toast made from a string resource, shown through
 * Util.toastMessage.
 */
package com.norraria.lelailife.sdk.share;

import android.app.Activity;

import com.norraria.lelailife.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hears how a QQ share ended and tells the user with a toast on the activity.
 */
public class BaseUIListener implements IUiListener {

	/**
	 * Supplies both the strings and the toast's context; every callback dereferences it.
	 */
	private Activity mActivity;

	public BaseUIListener(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onComplete(Object response) {
		Util.toastMessage(mActivity, mActivity.getString(R.string.share_completed));
	}

	@Override
	public void onError(UiError error) {
		String message = mActivity.getString(R.string.share_failed);
		// A null error or empty message leaves the plain failure text.
		if (error != null && error.errorMessage != null && error.errorMessage.length() > 0) {
			message = message + ": " + error.errorMessage;
		}
		Util.toastMessage(mActivity, message);
	}

	@Override
	public void onCancel() {
		Util.toastMessage(mActivity, mActivity.getString(R.string.share_canceled));
	}
}
