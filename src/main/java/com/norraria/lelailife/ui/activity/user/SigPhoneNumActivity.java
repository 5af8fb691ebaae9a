/*
 * Shows the signed-in user's phone number and lets them request a code for it before they move on
 * to ChangePhoneNumActivity. The number comes from UserFactory.currentUser rather than from user
 * input, so this screen has no format check. Confirming only checks that the code field is not
 * empty, then starts the next screen with request code 1. This class does not override
 * onActivityResult.
 */
package com.norraria.lelailife.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class SigPhoneNumActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {
	private Button button4PhoneSig;
	private Button button4Confirm;

	private UserFactory userFactory;
	private TextView textView4PhoneNum;
	private EditText editText4PhoneSigNum;
	private String phoneNum;
	private String phoneSigNum;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.sig_phonenum_get_phone_signum:
				getPhoneSigNum();
				break;
			case R.id.sig_phonenum_confirm:
				sigPhoneNumConfirm();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sig_phonenum);
	}

	@Override
	public void initData() {
		// textView4PhoneNum is assigned in initView, so this method needs initView to have run
		// first. currentUser must also be set, or the read fails.
		phoneNum = UserFactory.currentUser.getPhoneNum();
		textView4PhoneNum.setText(phoneNum);
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		textView4PhoneNum = (TextView) findViewById(R.id.sig_phonenum_phone_num);
		editText4PhoneSigNum = (EditText) findViewById(R.id.sig_phonenum_phone_signum);
		button4PhoneSig = (Button) findViewById(R.id.sig_phonenum_get_phone_signum);
		button4Confirm = (Button) findViewById(R.id.sig_phonenum_confirm);
		button4PhoneSig.setOnClickListener(mOnClickListener);
		button4Confirm.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.sig_phonenum));
		setRightViewState(View.GONE);
	}

	private void getPhoneSigNum() {
		// The request is sent with type 4 for the stored number. No countdown is started, so the
		// button stays clickable.
		userFactory.getPhoneSigNum(4, phoneNum);
	}

	// 确定验证手机号码的验证码
	private void sigPhoneNumConfirm() {
		phoneSigNum = editText4PhoneSigNum.getText().toString();
		if (StringUtil.isEmptyString(phoneSigNum)) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机验证码");
		} else {
			Intent intent = new Intent(this, ChangePhoneNumActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onDBSuccess(int requestID, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestID, Object object) {

		switch (requestID) {
		// A successful request shows a fixed message rather than the reply object.
		case 6002:
			ToastUtil.showToast(getApplicationContext(), "验证码发送成功，请注意短信查收");
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestID, int errorCode, Object object) {
		switch (requestID) {
		case 6002:
			// The failure reply is cast to String and shown only when it is non-empty. Other
			// request IDs are ignored.
			if (!StringUtil.isEmptyString((String) object)) {
				ToastUtil.showToast(getApplicationContext(), object.toString());
			}
			break;

		default:
			break;
		}

	}

}
