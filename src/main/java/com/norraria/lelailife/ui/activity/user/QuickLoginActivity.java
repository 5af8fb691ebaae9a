/*
 * Lets a user sign in with a phone number and a texted or voice-call code instead of a password.
 * Every click goes through one listener, which dispatches by view id. Each action checks the phone
 * format before calling UserFactory, and the replies come back through the onHttp callbacks, keyed
 * by request ID. While the screen is resumed it binds SmsService, so an incoming message is typed
 * into the code field. A successful reply, the new-user dialog closing, or a register or login
 * screen started from here returning RESULT_OK all end the same way: this screen returns RESULT_OK
 * and finishes.
 */
package com.norraria.lelailife.ui.activity.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.service.SmsService;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.util.MyCountDownTimer;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public class QuickLoginActivity extends NorrariaLifeActivity implements UIRequestDataCallBack, NewUserDialog.OnNewUserDialogListener {
	/**
	 * Request codes for the register and login screens started from here. onActivityResult does
	 * not check which one came back; it acts only on the result code.
	 */
	public static final int RequestRegister = 100;
	public static final int RequestLogin = 101;

	private Button button4Register;
	private Button button4PhoneSig;
	private Button button4Confirm;
	private ImageView agreeStateImage;
	private UserFactory userFactory;

	private EditText editText4Phone;
	private EditText editText4PhoneSigNum;
	private String phoneNum;
	private String phoneSigNum;
	private TextView callConfig;
	/** 记录什么地方来的用户 */
	private int fromCode = 0;
	private TextView linkTv;
	/**
	 * A single listener serves every clickable view, chosen by view id. Ids that are not matched
	 * fall to default and do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.quick_login_button_register:
				toRegister();
				break;

			case R.id.quick_login_get_phone_signum:
				getPhoneSigNum();
				break;
			case R.id.quick_login_state:
				changeRegisterState();
				break;
			case R.id.quick_login_web:
				Intent intent=new Intent(QuickLoginActivity.this, WebViewActivity.class);
				intent.putExtra("title", "乐来网");
				intent.putExtra("url","http://v2.shop-portal.example/business_agreement");
				startActivity(intent);
				break;
			case R.id.quick_login_confirm:
				changePhoneNumConfirm();

				break;
			case R.id.quick_to_login:
				toLogin();

				break;
			case R.id.call_register:
				callConfirmation();
				break;
			default:
				break;
			}
		}
	};
	private SmsService mService;

	/**
	 * Binding hands back the SmsService instance. Its listener writes each received message
	 * straight into the code field, replacing anything the user typed there.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SmsService.LocalBinder)service).getService();

			mService.setListener(new SmsService.SmsListener() {

				@Override
				public void getSms(String msg) {
					editText4PhoneSigNum.setText(msg);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_login);
		// When the FromCode extra is absent, fromCode stays 0. In this class only the value 1
		// changes behavior, in toLogin.
		Intent data = getIntent();
		if(data!=null){
			fromCode = data.getIntExtra("FromCode", 0);
		}
	}

	@Override
	public void initData() {
		// The factory is given this activity, which implements UIRequestDataCallBack. Replies to
		// its requests are handled below by request ID.
		userFactory = new UserFactory(this);
	}
	@Override
	public void initView() {
		agreeStateImage=(ImageView)findViewById(R.id.quick_login_state);
		agreeStateImage.setOnClickListener(mOnClickListener);
		linkTv=(TextView)findViewById(R.id.quick_login_web);
		linkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
		linkTv.getPaint().setAntiAlias(true);//抗锯齿  
		linkTv.setText("<<乐来网用户协议>>");
		linkTv.setOnClickListener(mOnClickListener);
		editText4Phone = (EditText) findViewById(R.id.quick_login_phone_num);
		editText4PhoneSigNum = (EditText) findViewById(R.id.quick_login_phone_signum);
		button4PhoneSig = (Button) findViewById(R.id.quick_login_get_phone_signum);
		button4Confirm = (Button) findViewById(R.id.quick_login_confirm);
		button4PhoneSig.setOnClickListener(mOnClickListener);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.quick_login));
		setRightViewState(View.GONE);
		button4Register = (Button) findViewById(R.id.quick_login_button_register);
		button4Register.setOnClickListener(mOnClickListener);
		findViewById(R.id.quick_to_login).setOnClickListener(mOnClickListener);
		// 默认手机号码
		ArrayList<UserInfo> users = UserDBAction.getUserDBAction(getApplicationContext()).getAllUserInfos();
		if (users != null && users.size() > 0) {
			editText4Phone.setText(users.get(0).getPhoneNum());
		}
		callConfig=(TextView) findViewById(R.id.call_register);
		callConfig.setOnClickListener(mOnClickListener);

	}
	/**
	 * 改变用户是否阅读协议的状态
	 */
	private void changeRegisterState() {
		// Flips agreeState between 1 and 0 and swaps the checkbox image to match. Because
		// agreeState starts at 1, the first tap clears the agreement.
		if(agreeState==1){
			agreeState=0;
			agreeStateImage.setImageResource(R.drawable.car_not_selected);
		}else{
			agreeState=1;
			agreeStateImage.setImageResource(R.drawable.car_selected);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from either child screen is passed on to this screen's own caller, and this
		// screen closes. Any other result leaves it open so the user can try again.
		if (resultCode == Activity.RESULT_OK) {
			hideSoftInput();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void toRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// The register screen is tagged with FromCode 3. RegisterActivity only reads fromCode to
		// compare it with 1, so this value leaves it on its default path.
		intent.putExtra("FromCode", 3);
		startActivityForResult(intent, RequestRegister);
	}

	private void toLogin() {
		// When this screen was opened with FromCode 1, finishing simply returns to the screen
		// below it in the back stack. Otherwise a new LoginActivity is started for a result, and
		// onActivityResult finishes this screen if it succeeds.
		if (fromCode==1) {
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("FromCode", 3);
			startActivityForResult(intent, RequestLogin);
		}
	}
	/** 记录用户是否阅读协议 */
	private int agreeState=1;
	/**
	 * 获得手机验证码
	 */
	private void getPhoneSigNum() {
		phoneNum = editText4Phone.getText().toString();
		// An invalid number only shows a toast. With a valid number, the code request is sent and
		// a countdown is started on the code button. The voice-code path runs its countdown on
		// callConfig instead.
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
		} else {
			userFactory.getPhoneSigNum(3, phoneNum);
			MyCountDownTimer downTime=new MyCountDownTimer(60000, 1000,true, button4PhoneSig,null);
			downTime.start();
		}
	}

	/**
	 * 填写的手机号码验证
	 */
	private void changePhoneNumConfirm() {
		// The checks run in a fixed order: phone format, then a non-empty code, then the agreement
		// flag. Only the first failing check shows its toast, and quickLogin is called only when
		// all three pass.
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
		} else {
			phoneSigNum = editText4PhoneSigNum.getText().toString();
			if (StringUtil.isEmptyString(phoneSigNum)) {
				ToastUtil.showToast(getApplicationContext(), R.string.tip_input_sms_code);
			} else {
				if(agreeState==0){
					ToastUtil.showToast(this,"请阅读并接受用户协议");
				}else{
					// 快速登录
					userFactory.quickLogin(phoneNum, phoneSigNum);
				}
			}
		}
	}

	@Override
	public void onDBSuccess(int requestID, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestID, Object object) {
		// A null reply returns early, so no toast is shown and the screen stays open.
		if (object == null) {
			return;
		}
		switch (requestID) {
		case 6002:
			ToastUtil.showToast(getApplicationContext(), object.toString());
			break;
		case 6041:

			ToastUtil.showToast(getApplicationContext(), object.toString());
			hideSoftInput();
			// currentUser is read from UserFactory's static field. A non-empty pop_url shows
			// NewUserDialog, and this screen then closes only through dialogdismiss. An empty
			// pop_url closes it at once with RESULT_OK.
			if (!StringUtil.isEmptyString(UserFactory.currentUser.getPop_url())) {
				NewUserDialog dialog = NewUserDialog.newInstance(UserFactory.currentUser.getPop_url());
				dialog.show(getSupportFragmentManager(), "dialog");
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
			// 快速登录成功
			break;
		default:
			break;
		}
	}



	@Override
	public void onHttpFailed(int requestID, int errorCode,  Object object) {
		// Failure replies are cast to String. A toast appears only when that text is non-empty,
		// whatever the request ID.
		if (!StringUtil.isEmptyString((String) object)) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
	}

	/**
	 * This sends the voice-call request with type 31 and runs the countdown on the callConfig text
	 * view. The text-message path uses type 3 and the code button.
	 */
	private void callConfirmation() {
		boolean isPhone = StringUtil.isPhone(editText4Phone.getText().toString());
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
		} else {
			Toast.makeText(this, "已申请语音验证", Toast.LENGTH_LONG).show();
			userFactory.getPhoneSigNum(31, editText4Phone.getText().toString());
			MyCountDownTimer downTime=new MyCountDownTimer(60000, 1000, false,null,callConfig);
			downTime.start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The service is bound here and unbound in onPause, so the SMS listener is only active
		// while the screen is in the foreground. Each onResume bind is matched by exactly one
		// unbind.
		Intent intent = new Intent(this, SmsService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mConnection);
	}

	@Override
	public void dialogdismiss() {
		// This is called from NewUserDialog. It returns the same RESULT_OK as the direct success
		// path, so the caller sees one outcome either way.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
