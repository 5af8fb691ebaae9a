/*
 * Lets a user set a new password after proving phone ownership with an SMS or voice verification
 * code. The FROM_CODE extra picks the mode. In reset mode the number comes from the logged-in user
 * and is shown masked; otherwise the user types it, prefilled from the first locally stored user.
 * Button taps validate the phone field and call UserFactory, whose replies come back through
 * onHttpSuccess and onHttpFailed keyed by request code. While the screen is in the foreground it
 * is bound to SmsService, which writes any received code into the code field.
 */
package com.norraria.lelailife.ui.activity.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.service.SmsService;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.MyCountDownTimer;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

/**
 * 忘记(重置)密码界面
 */
public class ForgetPasswordActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {
	private EditText editText4Phone, editText4PhoneSigNum,
			editText4Password;
	private Button button4PhoneSig, button4Confirm;
	private TextView text4Phone;
	private TextView callConfig;// 语音验证
	

	private String phoneNum, phoneSigNum, password;

	private UserFactory userFactory;
	/**
	 * Read from the FROM_CODE extra; any value other than RESET_PASSWORD, including a missing
	 * extra, selects the forgotten-password layout.
	 */
	private int fromCode = 0;// 1.重置密码(已登录) 0.忘记密码(未登录)
	
	public static final String FROM_CODE = "FROM_CODE";
	public static final int RESET_PASSWORD = 1;
	
	private SmsService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		if(mIntent != null) {
			// Set here because initView reads fromCode to decide which phone widget to show.
			fromCode = mIntent.getIntExtra(FROM_CODE, 0);
		}
		setContentView(R.layout.activity_forget);
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		text4Phone = (TextView) findViewById(R.id.forget_phone_text);
		editText4Phone = (EditText) findViewById(R.id.forget_phone_num);
		if(fromCode==RESET_PASSWORD) {// 重置密码
			editText4Phone.setVisibility(View.GONE);
			text4Phone.setVisibility(View.VISIBLE);
			// The hidden EditText still gets the number because every request path reads the phone
			// from editText4Phone, never from text4Phone; this branch needs
			// UserFactory.currentUser to be non-null.
			editText4Phone.setText(UserFactory.currentUser.getPhoneNum());
			text4Phone.setText(StringUtil.hidePhone(UserFactory.currentUser.getPhoneNum()));
		}else {
			editText4Phone.setVisibility(View.VISIBLE);
			text4Phone.setVisibility(View.GONE);
			// Only the first stored user is used; a null or empty list leaves the field blank.
			ArrayList<UserInfo> userInfos = UserDBAction.getUserDBAction(getApplicationContext()).getAllUserInfos();
			if(userInfos != null && userInfos.size()>0) {
				editText4Phone.setText(userInfos.get(0).getPhoneNum());
			}
		}
		editText4PhoneSigNum = (EditText) findViewById(R.id.forget_phone_signum);
		editText4Password = (EditText) findViewById(R.id.forget_password);
		button4PhoneSig = (Button) findViewById(R.id.forget_get_phone_signum);
		button4Confirm = (Button) findViewById(R.id.forget_confirm);
		button4PhoneSig.setOnClickListener(mOnClickListener);
		button4Confirm.setOnClickListener(mOnClickListener);

		setNorrariaTitle("重置密码");
		setRightViewState(View.GONE);

		callConfig = (TextView) findViewById(R.id.call_register);
		callConfig.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forget_get_phone_signum:// 获取验证码
				getPhoneSigNum();
				break;
			case R.id.forget_confirm:// 提交
				changePhoneNumConfirm();
				break;
			case R.id.call_register:// 语音验证 
				callConfirmation();
				break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getPhoneSigNum() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			// The text-code path passes 2, while callConfirmation passes 21 to the same
			// UserFactory call.
			userFactory.getPhoneSigNum(2,
					phoneNum);
			// 记时提示
			MyCountDownTimer downTime = new MyCountDownTimer(60 * 1000, 1000,
					true, button4PhoneSig, null);
			downTime.start();
		}
	}
	/**
	 * 提交重置密码
	 */
	private void changePhoneNumConfirm() {
		// Checks run in order (phone format, non-empty code, password length) and stop at the
		// first failure with a toast; a request is sent only when all pass.
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			phoneSigNum = editText4PhoneSigNum.getText().toString();
			if (StringUtil.isEmptyString(phoneSigNum)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.tip_input_sms_code);
			} else {
				password = editText4Password.getText().toString();
				// Anything shorter than 6 characters is rejected, so "12345" fails and "123456"
				// passes.
				if (StringUtil.isEmptyString(password) || password.length() < 6) {
					ToastUtil.showToast(getApplicationContext(),
							"请输入6位以上密码");
				} else {
					// Only the MD5 hash of the password is sent, with the phone number and code as
					// typed.
					userFactory.forgetPassword(phoneNum, MD5Util.MD5String(password),
							phoneSigNum);
				}
			}
		}
	}

	@Override
	public void onDBSuccess(int requestCode, Object data) {

	}

	@Override
	public void onHttpSuccess(int requestCode, Object o) {
		// A null payload is ignored for every request code.
		if (o != null) {
			switch (requestCode) {
			case 6002:
				ToastUtil.showToast(getApplicationContext(), o.toString());
				break;
			// A successful reset closes the screen with RESULT_OK, which
			// LoginActivity.onActivityResult treats like a successful login.
			case 6040:
				hideSoftInput();
				ToastUtil.showToast(getApplicationContext(), o.toString());
				setResult(RESULT_OK);
				finish();
				break;
				
			}
		}
	}

	

	@Override
	public void onHttpFailed(int requestCode, int errCode, Object errBody) {
		if (errBody != null) {
			switch (requestCode) {
			case 6002:
				// errBody is cast to String, so it must be a String here; an empty message shows
				// no toast.
				if (!StringUtil.isEmptyString((String)errBody)) {
					ToastUtil.showToast(getApplicationContext(), errBody.toString());
				}
				break;
			case 6040:
				if (!StringUtil.isEmptyString((String)errBody)) {
					ToastUtil.showToast(getApplicationContext(), errBody.toString());
				}
				break;
			}
		}

	}

	/**
	 * 语音验证
	 */
	private void callConfirmation() {
		String phone = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phone);
		if(!isPhone) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			Toast.makeText(this, "已申请语音验证", Toast.LENGTH_LONG).show();
			userFactory.getPhoneSigNum(21,
					editText4Phone.getText().toString());
			// 记时提示
			MyCountDownTimer downTime = new MyCountDownTimer(60 * 1000, 1000,
					false, null, callConfig);
			downTime.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Bind to SmsService
	    Intent intent = new Intent(this, SmsService.class);
	    // Binding in onResume and unbinding in onPause keeps the two calls paired, so the service
	    // is bound only while the screen is in the foreground.
	    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mConnection);
	}
	
	
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {
	        // We've bound to SmsService, cast the IBinder and get the SmsService instance
	    	SmsService.LocalBinder binder = (SmsService.LocalBinder) service;
	        // The cast to SmsService.LocalBinder holds only when the service runs in this process
	        // and returns that binder type.
	        mService = binder.getService();
	        mService.setListener(new SmsService.SmsListener() {
				
				@Override
				public void getSms(String data) {
					// Each code the service reports overwrites whatever is already in the code
					// field.
					editText4PhoneSigNum.setText(data);
				}
			});
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	        mService = null;
	    }
	};
}
