/*
 * Edits the current user's signature text, prefilling the field from UserFactory.currentUser. On
 * confirm, the text must be non-empty and at most 20 characters. It is then recorded on the
 * current user as a temporary description and sent through UserFactory. The confirm button stays
 * disabled until a callback arrives. Success sets RESULT_OK and closes the screen. Failure
 * re-enables the button and shows any non-empty message.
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

public class ChangeUserDescriptionActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private Button button4Confirm;
	private EditText editText4NewUserDescription;

	private String newUserDescription;

	private UserFactory userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_description);
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		editText4NewUserDescription = (EditText) findViewById(R.id.change_description);
		button4Confirm = (Button) findViewById(R.id.change_description_confirm);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle("个性签名");
		editText4NewUserDescription.setText(UserFactory.currentUser.getDescription());
		String description = UserFactory.currentUser.getDescription();
		// An empty stored description leaves the field blank instead of showing the stored value.
		if (StringUtil.isEmptyString(description)) {
			editText4NewUserDescription.setText(null);
		} else {
			editText4NewUserDescription.setText(description);
		}
		setRightViewState(View.GONE);
	}

	private void confirmChangeDescription() {
		newUserDescription = editText4NewUserDescription.getText().toString();
		if (StringUtil.isEmptyString(newUserDescription)) {
			ToastUtil.showToast(getApplicationContext(), "请输入个性签名");
			return;
		}
		// length() counts UTF-16 characters, not bytes, so 20 Chinese characters pass and a 21st
		// is rejected.
		if (newUserDescription.toString().length() > 20) {
			ToastUtil.showToast(getApplicationContext(), "最多输入20个字");
			return;
		}
		// Stored on the shared current user before the request is sent, so it is set whether or
		// not the request succeeds.
		UserFactory.currentUser.setTempDescription(newUserDescription);
		// Disabled until onHttpSuccess or onHttpFailed re-enables it, preventing duplicate
		// submissions.
		button4Confirm.setEnabled(false);
		userFactory.changeUserDescription(UserFactory.currentUser.getId(), newUserDescription);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_description_confirm:
				confirmChangeDescription();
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
		// RESULT_OK lets a caller that started this screen for a result know the description
		// changed.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		button4Confirm.setEnabled(true);
		if (StringUtil.isEmptyString((String) object)) {
			return;
		}
		ToastUtil.showToast(this, object.toString());
	}
}
