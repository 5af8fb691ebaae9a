/*
 * Screen for changing the user's email address: initView binds the input box and confirm button
 * and sets the title bar, and initData creates a UserFactory with this activity as its request
 * callback. Tapping confirm reads the input and checks its format, showing a toast and stopping
 * when the text is not an email address.
 */
package com.norraria.lelailife.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class ChangeEmailActivity extends NorrariaLifeActivity implements UIRequestDataCallBack{
	// 新邮箱输入框
	private EditText editText4NewUserEmail;
	// 确定按钮
	private Button	 button4Confirm;
	// 新邮箱
	private String   newEmail;
	// 网络请求工厂类
	private UserFactory	userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);
	}
	@Override
	public void initData() {
		userFactory	= new UserFactory(this);
	}
	@Override
	public void initView() {
		editText4NewUserEmail = (EditText) findViewById(R.id.change_email);
		button4Confirm = (Button) findViewById(R.id.change_email_confirm);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.change_email));
		// Hides the right-hand view of the title bar, leaving only the title and the back view the
		// base screen provides.
		setRightViewState(View.GONE);
	}
	/**
	 * One listener serves the screen and branches on the clicked view's id; only the confirm
	 * button is registered with it, so any other id falls to the empty default.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_email_confirm:
				confirmChangeEmail();
				break;

			default:
				break;
			}
		}
	};
	private void confirmChangeEmail() {
		newEmail = editText4NewUserEmail.getText().toString();
		if(!StringUtil.isEmail(newEmail)){
			ToastUtil.showToast(getApplicationContext(), "请输入正确的邮箱地址");
			return;
		}
		
	}
	@Override
	public void onDBSuccess(int taskId, Object object) {
		
	}
	@Override
	public void onHttpSuccess(int taskId, Object object) {
		
	}
	@Override
	public void onHttpFailed(int taskId, int statusCode, Object object) {
		
	}

}
