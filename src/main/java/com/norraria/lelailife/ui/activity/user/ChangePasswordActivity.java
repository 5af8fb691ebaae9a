/*
 * Lets the signed-in user change their password. The confirm button runs the input checks in
 * order, then sends the MD5 hashes of the old and new passwords through UserFactory under the
 * current user's id. The factory reports back to this activity, so the result arrives in
 * onHttpSuccess or onHttpFailed. The confirm button stays disabled from sending until either
 * callback runs, and a success sets RESULT_OK and closes the screen.
 */
package com.norraria.lelailife.ui.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class ChangePasswordActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private Button button4Confirm;
	private EditText editText4OldPassword;
	private EditText editText4NewPassword;
	private EditText editText4RePassword;

	private String oldPassword;
	private String newPassword;
	private String rePassword;

	private UserFactory userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	@Override
	public void initData() {
		// Passing this activity makes it the receiver of the factory's HTTP callbacks.
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		editText4OldPassword = (EditText) findViewById(R.id.change_oldpassword);
		editText4NewPassword = (EditText) findViewById(R.id.change_newpassword);
		editText4RePassword = (EditText) findViewById(R.id.change_repassword);
		button4Confirm = (Button) findViewById(R.id.change_password_confirm);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.change_password));
		setRightViewState(View.GONE);
	}

	/**
	 * Each check stops at the first failure with a toast, so one tap shows at most one message.
	 * The new password is compared with the old one before the confirmation field is read: old
	 * "abc" with new "abc" stops at the same-password check, while new "abd" with confirmation
	 * "abe" stops at the mismatch check.
	 */
	private void confirmChangePassword() {
		oldPassword = editText4OldPassword.getText().toString();
		if (StringUtil.isEmptyString(oldPassword)) {
			ToastUtil.showToast(getApplicationContext(), "请输入密码");
			return;
		}
		newPassword = editText4NewPassword.getText().toString();
		if (StringUtil.isEmptyString(newPassword)) {
			ToastUtil.showToast(getApplicationContext(), "请输入新密码");
			return;
		}
		if (StringUtil.strEqualsStr(newPassword, oldPassword)) {
			ToastUtil.showToast(getApplicationContext(), "新旧密码一样");
			return;
		}
		rePassword = editText4RePassword.getText().toString();
		if (StringUtil.isEmptyString(rePassword)) {
			ToastUtil.showToast(getApplicationContext(), "请输入确认新密码");
			return;
		}
		if (!StringUtil.strEqualsStr(newPassword, rePassword)) {
			ToastUtil.showToast(getApplicationContext(), "密码不一致");
			return;
		}
		// Stays disabled until one of the HTTP callbacks re-enables it, so repeated taps cannot
		// resend while the request is pending.
		button4Confirm.setEnabled(false);
		// Reads the static current user, so a user must already be signed in; the plain passwords
		// are hashed with MD5Util before they are handed to the factory.
		userFactory.changePassword(UserFactory.currentUser.getId(), MD5Util.MD5String(oldPassword),
				MD5Util.MD5String(newPassword));
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_password_confirm:
				confirmChangePassword();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		hideSoftInput();
		button4Confirm.setEnabled(true);
		if (null != object) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		button4Confirm.setEnabled(true);
		// The button was re-enabled above, so even when the error message is empty and no toast
		// appears, the user can retry.
		if (StringUtil.isEmptyString((String) object)) {
			return;
		}
		ToastUtil.showToast(this, object.toString());
	}
}
