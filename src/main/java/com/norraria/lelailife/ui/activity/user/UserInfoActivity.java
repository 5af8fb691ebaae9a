/*
 * Shows the signed-in user's profile page and sends taps on its rows to edit screens. initView
 * looks up the views and attaches one click listener. onResume repaints the name, masked phone and
 * signature from the static UserFactory.currentUser, so edits made in a child screen appear once
 * this activity is back in the foreground. Password and signature edits are started for a result,
 * and HTTP failures are shown as a toast.
 */
package com.norraria.lelailife.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

public class UserInfoActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	/**
	 * Filled by initView. setUserInfoView writes only the name, phone and signature views, while
	 * textView4Address is written in onActivityResult.
	 */
	private TextView textView4UserName, textView4PhoneNum, textView4Email,
			textView4Address, textView4UserGrade, textView4Passwrod, signatureTv;

	private UserFactory userFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

	}

	@Override
	public void initView() {
		setRightViewState(View.GONE);
		setNorrariaTitle(getString(R.string.user_info));
		findViewById(R.id.activity_userinfo_password_view).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.activity_userinfo_username_view).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.activity_userinfo_phone_view).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.activity_userinfo_email_view).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.activity_userinfo_description_view)
				.setOnClickListener(mOnClickListener);

		textView4UserName = (TextView) findViewById(R.id.activity_userinfo_username);
		textView4PhoneNum = (TextView) findViewById(R.id.activity_userinfo_phonenum);
		textView4Email = (TextView) findViewById(R.id.activity_userinfo_email);
		textView4Address = (TextView) findViewById(R.id.activity_userinfo_description);
		textView4UserGrade = (TextView) findViewById(R.id.activity_userinfo_security);
		textView4Passwrod = (TextView) findViewById(R.id.activity_userinfo_password_grade);
		signatureTv = (TextView) findViewById(R.id.activity_userinfo_description_tip);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only the first start, so values edited
		// elsewhere are shown again. The TextView fields must already be assigned by initView at
		// this point.
		setUserInfoView();
	}

	/**
	 * Requires UserFactory.currentUser to be set. The phone number passes through
	 * StringUtil.hidePhone before display, and an empty description is replaced by the fixed
	 * placeholder text.
	 */
	public void setUserInfoView() {
		// 用户名
		textView4UserName.setText(UserFactory.currentUser.getTitle());
		// 电话号码
		textView4PhoneNum.setText(StringUtil.hidePhone(UserFactory.currentUser
				.getPhoneNum()));
		String description = UserFactory.currentUser.getDescription();
		if (StringUtil.isEmptyString(description)) {
			signatureTv.setText("这家伙很懒");
		} else {
			signatureTv.setText(description);
		}

	}

	/**
	 * One listener serves every row registered in initView and dispatches on the view id. Ids
	 * without a case fall through to default.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.activity_userinfo_password_view:// 修改密码
				toChangePassword();
				break;
			case R.id.activity_userinfo_username_view:// 修改用户昵称
				toChangeUserName();
				break;
			case R.id.activity_userinfo_email_view:// 修改邮箱
				toChangeEmail();
				break;
			case R.id.activity_userinfo_description_view:// 描述
				changeDescription();
				break;
			default:
				break;
			}
		}
	};

	/** 请求修改密码 */
	private void toChangePassword() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		// ForgetPasswordActivity receives FROM_CODE 1 and request code 102. onActivityResult here
		// does not compare requestCode.
		intent.putExtra("FROM_CODE", 1);
		startActivityForResult(intent, 102);
	}

	/** 请求修改用户名称 */
	private void toChangeUserName() {
		Intent intent = new Intent(this, ChangeUserNameActivity.class);
		startActivity(intent);
	}

	/** 请求修改手机号 */
	private void toChangePhoneNum() {
		Intent intent = new Intent(this, SigPhoneNumActivity.class);
		startActivity(intent);
	}

	/** 请求修改邮箱 */
	private void toChangeEmail() {

	}

	/** 请求修改个人签名 */
	private void changeDescription() {
		Intent intent = new Intent(this, ChangeUserDescriptionActivity.class);
		startActivityForResult(intent, 99);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. The address view changes only for RESULT_OK with a
		// non-null Intent carrying an AddressInfo under the key addressInfo. City and detail are
		// joined with no separator, so city "A" and detail "B" show as "AB".
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				AddressInfo addressInfo = (AddressInfo) data
						.getSerializableExtra("addressInfo");
				if (addressInfo != null) {
					textView4Address.setText(addressInfo.getCity()
							+ addressInfo.getDetailAddress());
				}
			}
		}
	}

	@Override
	public void initData() {
		userFactory = new UserFactory(this);
	}

	@Override
	public void onDBSuccess(int transationId, Object result) {

	}

	@Override
	public void onHttpSuccess(int transationId, Object result) {

	}

	@Override
	public void onHttpFailed(int transationId, int failedCode, Object failedMsg) {
		// failedMsg is cast to String before the emptiness check, so it is expected to be a String
		// or null. A toast appears only for non-empty text.
		if (!StringUtil.isEmptyString((String) failedMsg)) {
			ToastUtil.showToast(getApplicationContext(), failedMsg.toString());
		}
	}

}
