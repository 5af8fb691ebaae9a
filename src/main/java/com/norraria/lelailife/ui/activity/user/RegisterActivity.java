/*
 * Creates an account from a phone number, a texted or voice-call code, a password of at least six
 * characters and an optional invite code. The click listener sends each tap to the code requests,
 * the agreement toggle, the agreement page or the register request. UserFactory replies through
 * the onHttp callbacks, keyed by request ID. Both countdowns are kept in fields so that a failed
 * code request can stop whichever one is running and re-enable the code button. SmsService is
 * bound only while the screen is resumed and fills in the code field. Each success path returns
 * RESULT_OK and finishes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.service.SmsService;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.util.MyCountDownTimer;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public class RegisterActivity extends NorrariaLifeActivity implements UIRequestDataCallBack,
        NewUserDialog.OnNewUserDialogListener {
    private Button button4PhoneSig;
    private Button button4Register;
    private TextView linkTv;
    private UserFactory userFactory;

    private ImageView agreeStateImage;// 是否阅读接受协议的图标
    /**
     * downTime counts down on the code button for the text-message request. downTime1 counts down
     * on callConfig for the voice request. Each field is null until its request is first made,
     * which is why the failure handler checks both for null.
     */
    MyCountDownTimer downTime;
    MyCountDownTimer downTime1;

    private EditText editText4Phone;
    private EditText editText4PhoneSigNum;
    private EditText editText4Password;
    private EditText editTextInviteCode;
    private String phoneNum;
    private String phoneSigNum;
    private String password;
    private String md5Password;
    private TextView callConfig;

    /**
     * Starts at 1, so the agreement counts as accepted until the user taps the checkbox. register
     * refuses to proceed while this is 0.
     */
    private int agreeState = 1;// 是否阅读接受协议的标记
    private int fromCode = 0;// 记录什么地方来的用户
    private LinearLayout webLayout;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.register_get_phone_sig_num:
                    getPhoneSigNum();
                    break;
                case R.id.register_state:
                    changeRegisterState();
                    break;

                case R.id.register_web:
                    Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "乐来网");
                    intent.putExtra("url", "http://v2.shop-portal.example/business_agreement");
                    startActivity(intent);
                    break;
                case R.id.button_register:
                    register();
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
     * When the binding connects, the service's listener is set to overwrite the code field with
     * each received message. onServiceDisconnected clears the reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((SmsService.LocalBinder) service).getService();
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
    private int RequestLogin = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
            // fromCode is read before the layout is set. It stays 0 when the extra is missing, and
            // it is only compared against 1.
            fromCode = data.getIntExtra("FromCode", 0);
        }
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {
        userFactory = new UserFactory(this);
    }

    @Override
    public void initView() {
        editText4Phone = (EditText) findViewById(R.id.register_phone_num);
        agreeStateImage = (ImageView) findViewById(R.id.register_state);
        agreeStateImage.setOnClickListener(mOnClickListener);
        editText4PhoneSigNum = (EditText) findViewById(R.id.register_phone_sig_num);
        editText4Password = (EditText) findViewById(R.id.register_password);
        editTextInviteCode = (EditText) findViewById(R.id.register_request);
        button4PhoneSig = (Button) findViewById(R.id.register_get_phone_sig_num);
        button4Register = (Button) findViewById(R.id.button_register);
        button4PhoneSig.setOnClickListener(mOnClickListener);
        button4Register.setOnClickListener(mOnClickListener);
        setNorrariaTitle(getString(R.string.register));
        setRightViewState(View.GONE);
        webLayout = (LinearLayout) findViewById(R.id.regiester_web_layout);
        // The agreement row is forced visible here regardless of what the layout declares.
        webLayout.setVisibility(View.VISIBLE);
        linkTv = (TextView) findViewById(R.id.register_web);
        linkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        linkTv.getPaint().setAntiAlias(true);// 抗锯齿
        linkTv.setText("<<乐来网用户协议>>");
        linkTv.setOnClickListener(mOnClickListener);
        // 默认手机号码
        ArrayList<UserInfo> users = UserDBAction.getUserDBAction(getApplicationContext()).getAllUserInfos();
        if (users != null && users.size() > 0) {
            editText4Phone.setText(users.get(0).getPhoneNum());
        }

        callConfig = (TextView) findViewById(R.id.call_register);
        callConfig.setOnClickListener(mOnClickListener);
    }

    /**
     * 改变协议选择状态
     */
    private void changeRegisterState() {
        // Toggles agreeState between 1 and 0 and shows the matching checkbox image. The image and
        // the flag are always changed together.
        if (agreeState == 1) {
            agreeState = 0;
            agreeStateImage.setImageResource(R.drawable.car_not_selected);
        } else {
            agreeState = 1;
            agreeStateImage.setImageResource(R.drawable.car_selected);
        }
    }

    /**
     * Validates the typed number first; an invalid number only shows a toast. A valid number is
     * saved in phoneNum before the request is sent, with type 1.
     */
    private void getPhoneSigNum() {
        phoneNum = editText4Phone.getText().toString();
        boolean isPhone = StringUtil.isPhone(phoneNum);
        if (!isPhone) {
            ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
        } else {
            // The countdown runs before the request goes out, so a failure reply always finds it
            // to stop.
            downTime = new MyCountDownTimer(60000, 1000, true, button4PhoneSig, null);
            downTime.start();
            userFactory.getPhoneSigNum(1, phoneNum);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, SmsService.class);
        // Binding here is paired with the unbind in onPause, so SMS autofill only runs while the
        // screen is in the foreground.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(mConnection);
    }

    /**
     * Each check shows its own toast and stops at the first failure. The order is phone format,
     * non-empty code, password, then agreement. The keyboard, hashing and loading dialog come only
     * after every check passes.
     */
    private void register() {
        phoneNum = editText4Phone.getText().toString();
        boolean isPhone = StringUtil.isPhone(phoneNum);
        if (!isPhone) {
            ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
        } else {
            phoneSigNum = editText4PhoneSigNum.getText().toString();
            if (StringUtil.isEmptyString(phoneSigNum)) {
                ToastUtil.showToast(getApplicationContext(), R.string.tip_input_sms_code);
            } else {
                password = editText4Password.getText().toString();
                // The check catches an empty password as well as anything shorter than 6
                // characters. For example, "abc12" (5 characters) is rejected and "abc123" (6) is
                // accepted.
                if (StringUtil.isEmptyString(password) || password.length() < 6) {
                    ToastUtil.showToast(getApplicationContext(), "请输入6位以上密码");
                } else {
                    if (agreeState == 0) {
                        ToastUtil.showToast(this, "请阅读并接受用户协议");
                    } else {
                        hideSoftInput();
                        // Only the MD5Util hash of the password is passed to register; the plain
                        // text stays in the password field.
                        md5Password = MD5Util.MD5String(password);
                        // The loading dialog shown here is dismissed at the top of both
                        // onHttpSuccess and onHttpFailed, so any reply clears it.
                        showDialog4LoadData();
                        userFactory.register(phoneNum, md5Password, phoneSigNum,
                                editTextInviteCode.getText().toString());
                    }

                }
            }
        }
    }

    private void toLogin(int resultCode) {
        if (fromCode == 1) {
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FromCode", 2);
            startActivityForResult(intent, RequestLogin);
        }
    }

    @Override
    public void onDBSuccess(int requestID, Object object) {
    }

    @Override
    public void onHttpSuccess(int requestID, Object object) {
        // The dialog is dismissed before branching, so it also closes for request IDs not handled
        // below.
        disDialog4LoadData();
        switch (requestID) {
            case 6002:
                ToastUtil.showToast(getApplicationContext(), object.toString());
                break;
            case 6003:
                ToastUtil.showToast(getApplicationContext(), "注册成功");
                hideSoftInput();
                // A non-empty pop_url from the stored current user opens NewUserDialog, and the
                // screen then closes via dialogdismiss. Otherwise it finishes right away with
                // RESULT_OK.
                if (!StringUtil.isEmptyString(UserFactory.currentUser.getPop_url())) {
                    NewUserDialog dialog = NewUserDialog.newInstance(UserFactory.currentUser.getPop_url());
                    dialog.show(getSupportFragmentManager(), "dialog");
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailed(int requestID, int errorCode, Object object) {
        disDialog4LoadData();
        switch (requestID) {
            case 6002:
                // A failed 6002 reply stops whichever countdowns exist and re-enables the code
                // button, so the user can ask again without waiting.
                if (downTime != null) {
                    downTime.onFaid();
                }
                if (downTime1 != null) {
                    downTime1.onFaid();
                }
                button4PhoneSig.setEnabled(true);
                // Failure text is cast to String and shown only when it is non-empty. A failed
                // 6003 reply below follows the same rule.
                if (!StringUtil.isEmptyString((String) object)) {
                    ToastUtil.showToast(getApplicationContext(), object.toString());
                }
                break;
            case 6003:

                if (StringUtil.isEmptyString((String) object)) {
                } else {
                    ToastUtil.showToast(getApplicationContext(), object.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            hideSoftInput();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void callConfirmation() {
        boolean isPhone = StringUtil.isPhone(editText4Phone.getText().toString());
        if (!isPhone) {
            ToastUtil.showToast(getApplicationContext(), R.string.tip_phone_format_error);
        } else {
            // The voice-code request is sent with type 11, before its countdown starts. The
            // countdown runs for 10000 on callConfig, compared with 60000 for the text-message
            // countdown.
            userFactory.getPhoneSigNum(11, editText4Phone.getText().toString());
            downTime1 = new MyCountDownTimer(10000, 1000, false, null, callConfig);
            downTime1.start();
        }
    }

    @Override
    public void dialogdismiss() {
        // This is called when NewUserDialog closes. It gives the caller the same RESULT_OK that
        // the no-dialog path gives.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
