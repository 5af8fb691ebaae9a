/*
 * Logs a user in with phone number and password, sending only the MD5 hash of the password through
 * UserFactory and handling the reply under request code 6004. It also opens the register,
 * quick-login and forgot-password screens for a result. A successful login, or any child screen
 * returning RESULT_OK, ends in setResultState, which sets the current user's id as the JPush alias
 * and finishes with RESULT_OK. The FromCode extra records which screen opened this one, so going
 * back to it finishes instead of stacking a new copy.
 */
package com.norraria.lelailife.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {
	private EditText editText4Phone, editText4Password;
	private Button button4Login, button4Register, button4Forget, button4QuickLogin;

	private String phoneNum;
	private String password;
	private String md5Password;// MD5加密的密码

	private UserFactory userFactory;

	/**
	 * Extra key read in onCreate and written when opening register and quick login;
	 * ForgetPasswordActivity uses its own FROM_CODE key.
	 */
	public static final String FromCode = "FromCode";
	public static final int FromLogin = 1;// 从登录界面跳转
	public static final int FromRegister = 2;// 从注册界面跳转
	public static final int FromQuickLogin = 3;// 从快速登录界面跳转
	
	public static final int RequestRegister = 100;// 跳转注册界面的请求码
	public static final int RequestQuickLogin = 101;// 跳转快速登录界面的请求码
	public static final int RequestForget = 102;// 跳转忘记密码界面的请求码
	
	/**
	 * Stays 0 when no extra was passed, which matches none of the From constants.
	 */
	private int fromCode = 0;// 来自的界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Intent intent = getIntent();
		if(intent != null) {
			fromCode = intent.getIntExtra(FromCode, 0);
		}
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
		// Writes to editText4Phone, so initView must already have run; the first stored user's
		// phone is prefilled, and a null or empty list leaves it blank.
		ArrayList<UserInfo> userInfos = UserDBAction.getUserDBAction(getApplicationContext()).getAllUserInfos();
		if(userInfos != null && userInfos.size()>0) {
			editText4Phone.setText(userInfos.get(0).getPhoneNum());
		}
	}

	@Override
	public void initView() {
		editText4Phone = (EditText) findViewById(R.id.login_phone_num);
		editText4Password = (EditText) findViewById(R.id.login_password);
		button4Login = (Button) findViewById(R.id.login);
		button4Register = (Button) findViewById(R.id.activity_login_button_register);
		button4Forget = (Button) findViewById(R.id.activity_login_forget);
		button4QuickLogin = (Button) findViewById(R.id.activity_login_quick_login);
		button4Login.setOnClickListener(mOnClickListener);
		button4Register.setOnClickListener(mOnClickListener);
		button4QuickLogin.setOnClickListener(mOnClickListener);
		button4Forget.setOnClickListener(mOnClickListener);

		setNorrariaTitle(getString(R.string.login));
		setRightViewState(View.GONE);

	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_login_button_register:// 注册
				toRegister();
				break;
			case R.id.activity_login_quick_login:// 快速登录
				toQuickLogin();
				break;
			case R.id.activity_login_forget:// 忘记密码
				toForget();
				break;
			case R.id.login:// 登录
				login();
				break;
			}
		}
	};

	/**
	 * 登录
	 */
	private void login() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			password = editText4Password.getText().toString();
			// An empty password and one under 6 characters get separate messages; "12345" gets the
			// length message.
			if (StringUtil.isEmptyString(password)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.tip_input_password);
			} else if (password.length() < 6) {
				ToastUtil.showToast(getApplicationContext(), "请输入6位以上密码");
			} else {
				hideSoftInput();
				md5Password = MD5Util.MD5String(password);
				// This loading dialog is dismissed in both onHttpSuccess and onHttpFailed.
				showDialog4LoadData();
				userFactory.login(phoneNum, md5Password);
			}
		}
	}

	/**
	 * 注册
	 */
	private void toRegister() {
		// If register opened this screen, finishing returns to it instead of opening another
		// RegisterActivity on top.
		if(fromCode == FromRegister) {
			finish();
		} else {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.putExtra(FromCode, FromLogin);
			startActivityForResult(intent, RequestRegister);
		}
	}
	
	/**
	 * 快速登录
	 */
	private void toQuickLogin() {
		if(fromCode == FromQuickLogin) {
			finish();
		} else {
			Intent intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
			intent.putExtra(FromCode, FromLogin);
			startActivityForResult(intent, RequestQuickLogin);
		}
	}
	
	/**
	 * 忘记密码
	 */
	private void toForget() {
		// No FromCode or FROM_CODE extra is passed, so ForgetPasswordActivity opens in
		// forgotten-password mode.
		Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
		startActivityForResult(intent, RequestForget);
	}
	
	@Override
	public void onDBSuccess(int requestCode, Object data) {

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK completes login here, whatever the request code; other
		// results leave this screen open.
		if(resultCode==RESULT_OK) {
			setResultState(RESULT_OK);
		}
	}

	private void setResultState(int resultState) {
		// Needs UserFactory.currentUser to be set; the id becomes a string, so id 42 gives alias
		// "42", with no tags.
		JPushInterface.setAliasAndTags(getApplicationContext(), UserFactory.currentUser.getId()+"", null, null);
		hideSoftInput();
		setResult(resultState);
		finish();
	}
	
	
	@Override
	public void onHttpSuccess(int requestCode, Object o) {
		// Dismissed for every request code, before the switch.
		disDialog4LoadData();
		switch (requestCode) {
		case 6004:
			// Only 6004 is handled; the server message is shown before the screen closes.
			ToastUtil.showToast(getApplicationContext(), o.toString());
			setResultState(RESULT_OK);
			break;

		}
	}

	@Override
	public void onHttpFailed(int requestCode, int errCode, Object errBody) {
		disDialog4LoadData();
		switch (requestCode) {
		case 6004:
			// errBody must be a String; an empty message is not shown, and a failed login keeps
			// the screen open.
			if (!StringUtil.isEmptyString((String) errBody)) {
				ToastUtil.showToast(getApplicationContext(), errBody.toString());
			}
			break;
		}
	}

}
