/*
 * Collects a new phone number and an SMS verification code. One button checks the number with
 * StringUtil.isPhone and asks UserFactory to send a code. The other button re-checks the number
 * and requires a non-empty code. Factory results come back to this activity's callbacks. Those
 * callbacks act only on request id 6002 and ignore every other id.
 */
package com.norraria.lelailife.ui.activity.user;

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

public class ChangePhoneNumActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private EditText editText4Phone;
	private EditText editText4PhoneSigNum;

	private Button button4PhoneSig;
	private Button button4Confirm;

	private String phoneNum;
	private String phoneSigNum;

	private UserFactory userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phonenum);
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
	}

	@Override
	public void initView() {
		editText4Phone = (EditText) findViewById(R.id.change_phonenum_phone_num);
		editText4PhoneSigNum = (EditText) findViewById(R.id.change_phonenum_phone_signum);
		button4PhoneSig = (Button) findViewById(R.id.change_phonenum_get_phone_signum);
		button4Confirm = (Button) findViewById(R.id.change_phonenum_confirm);

		button4PhoneSig.setOnClickListener(mOnClickListener);
		button4Confirm.setOnClickListener(mOnClickListener);

		setNorrariaTitle(getString(R.string.change_phonenum));
		setRightViewState(View.GONE);
	}

	/**
	 * A malformed number is stopped here with a toast, so it never reaches UserFactory.
	 */
	private void getPhoneSigNum() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
			return;
		}
		userFactory.getPhoneSigNum(5, phoneNum);
	}

	/**
	 * Reads the phone field again instead of reusing phoneNum from the code request, so a number
	 * edited after asking for a code is still validated.
	 */
	private void changePhoneNumConfirm() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
			return;
		}
		phoneSigNum = editText4PhoneSigNum.getText().toString();
		if (StringUtil.isEmptyString(phoneSigNum)) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机验证码");
			return;
		}

	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_phonenum_get_phone_signum:
				getPhoneSigNum();
				break;
			case R.id.change_phonenum_confirm:
				changePhoneNumConfirm();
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
		// Only request id 6002 produces a toast; successes for any other id are ignored.
		switch (requestId) {
		case 6002:
			ToastUtil.showToast(getApplicationContext(), "验证码发送成功，请注意短信查收");
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// Failures for ids other than 6002 show nothing; for 6002 an empty message is also
		// suppressed. No button was disabled, so none needs re-enabling.
		switch (requestId) {
		case 6002:
			if (StringUtil.isEmptyString((String) object)) {
				return;
			}
			ToastUtil.showToast(this, object.toString());
			break;
		default:
			break;
		}
	}
}
