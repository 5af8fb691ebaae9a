/*
 * Edits the current user's display name, which is prefilled from the user's title. On confirm, the
 * name must be non-empty and at most 30 bytes. It is then recorded as a temporary name on the
 * current user and sent through UserFactory. The button stays disabled until a callback arrives.
 * Success sets RESULT_OK and closes the screen; failure re-enables the button.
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
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class ChangeUserNameActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private Button button4Confirm;
	private EditText editText4NewUserName;

	private String newUserName;

	private UserFactory userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_username);
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		editText4NewUserName = (EditText) findViewById(R.id.change_username);
		// Prefills only when a current user with a non-null title exists; otherwise the field
		// keeps its layout default.
		if (null != UserFactory.currentUser && null != UserFactory.currentUser.getTitle()) {
			editText4NewUserName.setText(UserFactory.currentUser.getTitle());
		}

		button4Confirm = (Button) findViewById(R.id.change_username_confirm);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.change_username));
		setRightViewState(View.GONE);
	}

	private void confirmChangeUserName() {
		newUserName = editText4NewUserName.getText().toString();
		if (StringUtil.isEmptyString(newUserName)) {
			ToastUtil.showToast(getApplicationContext(), "请输入新用户名");
			return;
		}
		// getBytes() uses the platform default charset, which is UTF-8 on Android, so each Chinese
		// character counts 3 bytes: 10 Chinese characters make 30 bytes and pass, while 11 make 33
		// and are rejected. Latin letters count 1 byte each.
		if (newUserName.getBytes().length > 30) {
			ToastUtil.showToast(getApplicationContext(), "最多30个字节，一个汉字占3个字节");
			return;
		}
		// Set on the shared current user before the request is sent, so it is stored even if the
		// request later fails.
		UserFactory.currentUser.setTempName(newUserName);
		// Disabled while the request is pending so repeated taps cannot resend it.
		button4Confirm.setEnabled(false);
		userFactory.changeUserName(UserFactory.currentUser.getId(), newUserName);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_username_confirm:
				confirmChangeUserName();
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
		// Re-enabled before the message check, so the user can retry even when no toast appears.
		button4Confirm.setEnabled(true);
		if (StringUtil.isEmptyString((String) object)) {
			return;
		}
		ToastUtil.showToast(this, object.toString());
	}
}
