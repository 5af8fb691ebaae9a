/*
 * Lets the user redeem an exchange code that is typed in, passed in through the CODE extra, or
 * read from the rc query parameter of a scanned QR link. Every path ends in postCode, which needs
 * a logged-in user. Without one, postCode opens the result dialog in login mode, and a successful
 * login comes back through onActivityResult to resubmit the stored exchangeCode. CouponFactory
 * sends the redeem reply to onHttpSuccess or onHttpFailed, which dismiss the loading dialog, show
 * the outcome and report the code with a success flag through UploadData.
 */
package com.norraria.lelailife.ui.activity.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.norraria.CaptureActivity;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.CouponFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.HashMap;

/**
 * 兑换码兑换
 */
public class ExchangeCodeActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

    /**
     * Intent extra key; its string value pre-fills the code field when the activity opens.
     */
    public static final String  CODE                       = "CODE";

    /**
     * Request code passed to the login screen; a RESULT_OK return under it resubmits exchangeCode.
     */
    public static final int     EXCHANGE_CODE_ACTIVITY_LOGIN  = 7000;

    private Dialog dialog;

    private Button button4Confirm;

    private EditText        edit4Code;

    /**
     * Holds only the most recently built result dialog, and disDialog4ExchangeCode dismisses just
     * that one.
     */
    private Dialog dialog4ExchangeCode;

    private CouponFactory   couponFactory;

    /**
     * Last code submitted or scanned, kept so it can be resubmitted after login and reported with
     * the redeem outcome; postCode rejects it while it is empty.
     */
    private String          exchangeCode         = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or a null extra leaves exchangeCode at its empty default.
        Intent intent = getIntent();
        if (intent != null) {
            String codeTemp = intent.getStringExtra(CODE);
            if (codeTemp != null) {
                exchangeCode = codeTemp;
            }

        }
        setContentView(R.layout.activity_exchange_code);
    }

    @Override
    public void initView() {
        setNorrariaTitle("兑换码");
        setRightViewState(View.GONE);

        edit4Code = (EditText)findViewById(R.id.exchange_code_edit);
        edit4Code.setText(exchangeCode);
        button4Confirm = (Button)findViewById(R.id.exchange_code_confirm);
        button4Confirm.setOnClickListener(this);
        findViewById(R.id.exchange_code_scanning).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // CouponFactory's replies come back through this activity's UIRequestDataCallBack methods.
        couponFactory = new CouponFactory(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // 1024 matches the request code used when onClick starts the scanner.
            if (requestCode == 1024)
            {
                String path = data.getStringExtra("RETURN_RESULT");
                Uri uri = Uri.parse(path);
                if (uri != null)
                {
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    String query = uri.getQuery();
                    if (query == null)
                    {
                        query = "";
                    }
                    // Splits the query into name=value pairs and skips pairs with no value. For
                    // "...?rc=AB12" the query is "rc=AB12", so parameters maps rc to AB12. Only
                    // the text between the first and second '=' is kept, and any '?' is removed
                    // from it.
                    String[] paras = query.split("&");
                    for (String s : paras)
                    {
                        if (s.indexOf("=") != -1)
                        {
                            String[] item = s.split("=");
                            if (item.length > 1)
                            {
                                parameters.put(item[0], item[1].replace("?",""));
                            }
                        }
                    }

                    String codeTemp = parameters.get("rc");

                    // A scan without an rc parameter shows a toast and leaves the stored code and
                    // the field unchanged.
                    if (codeTemp == null)
                    {
                        ToastUtil.showToast(getApplicationContext(),"亲，请扫描乐来兑换码二维码");
                        return;
                    }
                    // A scanned code only fills the field; the user still taps confirm to redeem
                    // it.
                    exchangeCode = codeTemp;
                    edit4Code.setText(exchangeCode);
                }
            }
            else if(requestCode == EXCHANGE_CODE_ACTIVITY_LOGIN){
                // Resubmits the code stored before the login dialog appeared, not whatever the
                // field holds now.
                postCode(exchangeCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 扫二维码
            case R.id.exchange_code_scanning:
                Intent openQrCamera = new Intent(this, CaptureActivity.class);
                openQrCamera.putExtra("REQUEST_CODE", 1024);
                startActivityForResult(openQrCamera, 1024);
                break;
            // 兑换
            case R.id.exchange_code_confirm:
                // The typed text replaces the stored code, so a resubmission after login uses this
                // value.
                exchangeCode = edit4Code.getText().toString();
                postCode(exchangeCode);
                break;
            // 兑换码兑换去登录 - 取消
            case R.id.exchange_code_login_cancel:
                disDialog4ExchangeCode();
                break;
            // 兑换码兑换去登录 - 登录
            case R.id.exchange_code_login_confirm:
                disDialog4ExchangeCode();
                // The login result returns to onActivityResult under EXCHANGE_CODE_ACTIVITY_LOGIN.
                UserFactory.toLogin(this, EXCHANGE_CODE_ACTIVITY_LOGIN);
                break;
            // 兑换码兑换成功 - 查看
            case R.id.exchange_code_success_see:
                disDialog4ExchangeCode();
                IntentUtil.toWeb(this, HomeFactory.appConfig.getCoupon_list_url());
                break;

            // 兑换码兑换成功 - 关闭
            case R.id.exchange_code_success_confirm:
                disDialog4ExchangeCode();
                break;

            case R.id.exchange_code_error_confirm:
                disDialog4ExchangeCode();
                break;
            default:
                break;
        }
    }


    private void postCode(String code)
    {
        // The checks run in order: empty code first, then login. The loading dialog is shown and
        // the request sent only when both pass.
        if (StringUtil.isEmptyString(code))
        {
            ToastUtil.showToast(ExchangeCodeActivity.this, "请输入兑换码");
            return;
        }
        // A user id of 0 is treated as not logged in.
        if (UserFactory.currentUser.getId() == 0) {
            showDialog4ExchangeCode(-1, "兑换需要您先登录");
            return;
        }

        showDialog4LoadData();
        couponFactory.couponRedeem(UserFactory.currentUser.getId(),code);
    }

    /**
     * 兑换码兑换结果提示
     * @param type 0，成功；-1，去登录；其他，失败
     * @param msg 提示内容
     */
    public void showDialog4ExchangeCode(int type, String msg) {
        // Each call builds a new dialog and drops the reference to any earlier one.
        dialog4ExchangeCode = new Dialog(this, R.style.DialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_exchange_code, null);
        dialog4ExchangeCode.setContentView(dialogView);

        View view4Login = dialogView.findViewById(R.id.exchange_code_login_view);
        TextView text4Login = (TextView)dialogView.findViewById(R.id.exchange_code_login_title);
        View view4Success = dialogView.findViewById(R.id.exchange_code_success_view);
        TextView text4Success = (TextView)dialogView.findViewById(R.id.exchange_code_success_title);
        View view4Error = dialogView.findViewById(R.id.exchange_code_error_view);
        TextView text4Error = (TextView)dialogView.findViewById(R.id.exchange_code_error_title);

        // Exactly one of the three sections is made visible and receives msg; any type other than
        // 0 or -1 selects the error section.
        if (type == 0) {
            view4Login.setVisibility(View.GONE);
            view4Error.setVisibility(View.GONE);
            view4Success.setVisibility(View.VISIBLE);
            text4Success.setText(msg);
        }
        else if (type == -1){
            view4Error.setVisibility(View.GONE);
            view4Success.setVisibility(View.GONE);
            view4Login.setVisibility(View.VISIBLE);
            text4Login.setText(msg);
        }
        else{
            view4Success.setVisibility(View.GONE);
            view4Login.setVisibility(View.GONE);
            view4Error.setVisibility(View.VISIBLE);
            text4Error.setText(msg);
        }

        // All five button listeners are attached whichever section is visible.
        dialogView.findViewById(R.id.exchange_code_login_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.exchange_code_login_confirm).setOnClickListener(this);
        dialogView.findViewById(R.id.exchange_code_success_confirm).setOnClickListener(this);
        dialogView.findViewById(R.id.exchange_code_success_see).setOnClickListener(this);
        dialogView.findViewById(R.id.exchange_code_error_confirm).setOnClickListener(this);

        dialog4ExchangeCode.show();
    }

    public void disDialog4ExchangeCode(){
        if (dialog4ExchangeCode != null && dialog4ExchangeCode.isShowing()){
            dialog4ExchangeCode.dismiss();
        }
    }

    @Override
    public void onDBSuccess(int requestId, Object object) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {
        disDialog4LoadData();
        // A null reply only dismisses the loading dialog: no result dialog is shown and nothing is
        // reported.
        if (object != null) {
            showDialog4ExchangeCode(0, "兑换成功");
            UploadData.exchangedData(exchangeCode, 1);
        }
    }

    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        disDialog4LoadData();
        // The failure is reported before any message is shown; a toast appears only when the reply
        // carries non-empty text.
        UploadData.exchangedData(exchangeCode, 0);
        if (!StringUtil.isEmptyString((String) object)){
            ToastUtil.showToast(getApplicationContext(),object.toString());
        }
    }
}
