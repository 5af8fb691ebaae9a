/*
 * Shows a form for reporting errors in one store's listing. It offers four choices that toggle on
 * and off, each marked by a check image, plus a free-text box. On submit it needs at least one
 * choice or some text. It then joins the labels of the chosen items with commas and passes them,
 * the text and the store id to ShopFactory. The visibility of the four images is the selection
 * state, and isChecked mirrors whether any image is showing.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

/**
 * 纠错
 */
public class MerchantCorrectionActivity extends NorrariaLifeActivity implements View.OnClickListener, UIRequestDataCallBack {

    /**
     * Its text is sent on every submit, even when empty, as long as a choice is selected.
     */
    private EditText mEtOtherError;//错误描述

    private ImageView correct_telephone_im;//电话
    private ImageView stop_shop_im;//停业
    private ImageView error_service_im;//服务错误
    private ImageView shop_name_im;//店名

    /**
     * True while at least one check image is VISIBLE; showImage keeps it current and only the
     * submit branch reads it.
     */
    private boolean isChecked = false;//是否有选中的
    /**
     * Read from the intent extra "store_id"; it stays 0 when there is no intent.
     */
    private int store_id;
    private ShopFactory shopFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_correction);
        if(getIntent() != null){
            store_id = getIntent().getExtras().getInt("store_id");
        }

        if(shopFactory == null){
            shopFactory = new ShopFactory(MerchantCorrectionActivity.this);
        }
    }

    @Override
    public void initView() {
        setNorrariaTitle("纠错");
        // Hides the title bar's right-hand view, since this screen has no action there.
        setRightViewState(View.GONE);

        findViewById(R.id.correct_telephone).setOnClickListener(this);
        findViewById(R.id.stop_shop).setOnClickListener(this);
        findViewById(R.id.error_service).setOnClickListener(this);
        findViewById(R.id.shop_name).setOnClickListener(this);
        findViewById(R.id.commit_corr).setOnClickListener(this);
        mEtOtherError = (EditText) findViewById(R.id.et_other_error);

        // These four images hold the selection itself; getErrorInfo reads their visibility to
        // build the report.
        correct_telephone_im = (ImageView) findViewById(R.id.correct_telephone_im);
        stop_shop_im = (ImageView) findViewById(R.id.stop_shop_im);
        error_service_im = (ImageView) findViewById(R.id.error_service_im);
        shop_name_im = (ImageView) findViewById(R.id.shop_name_im);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        // The four choice rows map to indexes 0 to 3 for showImage, and the commit button submits.
        switch (v.getId()){
            case R.id.correct_telephone:
                showImage(0);
                break;
            case R.id.stop_shop:
                showImage(1);
                break;
            case R.id.error_service:
                showImage(2);
                break;
            case R.id.shop_name:
                showImage(3);
                break;
            case R.id.commit_corr:

                //检查是否为空
                if(!isChecked) {
                    if (TextUtils.isEmpty(mEtOtherError.getText().toString())) {
                        showToast(R.string.least);
                        return;
                    }
                }
                // The analytics event is logged before the upload call, whatever its outcome.
                TCAgent.onEvent(this, "店铺详情操作", "评论");
                //上传错误信息
                shopFactory.merchantCorrection(getErrorInfo(),mEtOtherError.getText().toString(),store_id);
                break;
        }
    }

    /**
     * Toggles the image for index what. An index outside 0 to 3 toggles nothing but still
     * re-checks the flag below.
     */
    private void showImage(int what){
        if(what == 0){
            // Only INVISIBLE counts as unchecked, so an image in any other state, GONE included,
            // is switched to INVISIBLE.
            if(correct_telephone_im.getVisibility() == View.INVISIBLE){
                correct_telephone_im.setVisibility(View.VISIBLE);
                isChecked = true;
            }else {
                correct_telephone_im.setVisibility(View.INVISIBLE);
            }
        }else if(what == 1){
            if(stop_shop_im.getVisibility() == View.INVISIBLE){
                stop_shop_im.setVisibility(View.VISIBLE);
                isChecked = true;
            }else {
                stop_shop_im.setVisibility(View.INVISIBLE);
            }
        }else if(what == 2){
            if(error_service_im.getVisibility() == View.INVISIBLE){
                error_service_im.setVisibility(View.VISIBLE);
                isChecked = true;
            }else {
                error_service_im.setVisibility(View.INVISIBLE);
            }
        }else if(what == 3){
            if(shop_name_im.getVisibility() == View.INVISIBLE){
                shop_name_im.setVisibility(View.VISIBLE);
                isChecked = true;
            }else {
                shop_name_im.setVisibility(View.INVISIBLE);
            }
        }

        //如果其他的里面没有选中的，那么就设置值为false
        if(correct_telephone_im.getVisibility() == View.INVISIBLE &&
           stop_shop_im.getVisibility() == View.INVISIBLE &&
           error_service_im.getVisibility() == View.INVISIBLE &&
           shop_name_im.getVisibility() == View.INVISIBLE ){
            isChecked = false;
        }
    }

    /**
     * 获取错误信息
     */
    public String getErrorInfo(){
        // Labels are added in a fixed order, telephone, closed, service, name, whatever order they
        // were tapped in.
        StringBuilder sb = new StringBuilder();
        if(correct_telephone_im.getVisibility() == View.VISIBLE){
            sb.append(getString(R.string.correct_telephone)).append(",");
        }
        if(stop_shop_im.getVisibility() == View.VISIBLE){
            sb.append(getString(R.string.stop_shop)).append(",");
        }
        if(error_service_im.getVisibility() == View.VISIBLE){
            sb.append(getString(R.string.error_service)).append(",");
        }
        if(shop_name_im.getVisibility() == View.VISIBLE){
            sb.append(getString(R.string.shop_name)).append(",");
        }
        String isfinish = sb.toString();
        // Drops the trailing separator. For example, "A,B," becomes "A,B", and with nothing
        // selected the result is "".
        if(isfinish.contains(",")) {
            isfinish = isfinish.substring(0, isfinish.lastIndexOf(","));
        }
        return isfinish;

    }

    @Override
    public void onDBSuccess(final int requestType, final Object result) {

    }

    @Override
    public void onHttpSuccess(final int requestType, final Object result) {

        // Only request type 6065 is acted on and every other type is ignored. A null result shows
        // no toast and leaves the screen open.
        switch (requestType) {
            //维护错误信息
            case 6065:
                if(result != null) {
                    showToast("信息提交成功");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onHttpFailed(int requestType, int errorCode, Object result) {

        // The failure payload is treated as a message string and shown only when StringUtil finds
        // it non-empty.
        if (!StringUtil.isEmptyString((String) result)) {
            ToastUtil.showToast(getApplicationContext(), result.toString());
        }
    }
}
