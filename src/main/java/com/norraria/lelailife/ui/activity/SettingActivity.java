/*
 * Settings screen: the push and no-image switches are stored in ValueStorage, the image cache size
 * is shown and can be cleared along with local records, rows open the about, test URL and
 * update-check screens, and the user can log out. All row clicks go through one shared listener
 * that switches on the view id. Logging out clears the static user state in UserFactory, sets the
 * static userLogout flag, sends a broadcast and closes the screen. initView and initData set up
 * the widgets and the UserFactory that logout needs.
 */
package com.norraria.lelailife.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.db.LeilaiProvider;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.util.AppUpdateUtil;
import com.norraria.lelailife.util.DataCleanManager;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class SettingActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

    /**
     * Set to true by logout() and never cleared in this class; other screens can read it.
     */
    public static boolean userLogout = false;
    private CheckBox checkBox4Push;
    private CheckBox checkBox4NoImg;
    private Button logout;
    private RelativeLayout urlLayout;
    private UserFactory userFactory;
    private Dialog dialog;
    private TextView version;
    TextView tvCleanCache; //缓存
    ImageView imageView4Logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        achieveCache();
    }

    /**
     * Measures the .pic image directory and shows its formatted size. Any exception is printed and
     * leaves the label as it was. It runs on every resume, so the size is fresh after returning
     * from another screen.
     */
    private void achieveCache() {
        try {
            long imgCacheFile = DataCleanManager.getFileSize(new File(DHFileUtil.getApp2Dir("lelailife", ".pic")));
            tvCleanCache.setText(DataCleanManager.formatFileSize(imgCacheFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first. Confirming deletes the cached images, three provider tables and
     * the LocalData database, then sets the label to "0 B" without measuring again. Cancel only
     * closes the dialog.
     */
    public void cleanrData() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(R.string.clean_confirm)
                .setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 清楚pic目录下的所有缓存图片
                        DataCleanManager.cleanCustomCache(DHFileUtil.getApp2Dir("lelailife", ".pic"));
                        // 清除小区数据库记录
                        getContentResolver().delete(LeilaiProvider.COMMNUMITY_URI, null, null);
                        // 清除商家历史浏览记录
                        getContentResolver().delete(LeilaiProvider.HISTORY_URI, null, null);
                        // 清除最后一次定位的城市
                        getContentResolver().delete(LeilaiProvider.LAST_CITY_URI, null, null);
                        DataCleanManager.cleanDatabaseByName(SettingActivity.this, "LocalData");
                        tvCleanCache.setText("0 B");
                        showToast(R.string.clean_success);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Clicking the row flips the checkbox and stores the new value. For the no-image
                // box, setChecked also fires the change listener from initView, which stores the
                // same value a second time.
                case R.id.rl_setting_no_img:
                    checkBox4NoImg.setChecked(!checkBox4NoImg.isChecked());
                    ValueStorage.put(SettingConstant.NO_IMG_TYPE, checkBox4NoImg.isChecked());
                    break;
                case R.id.rl_setting_push:
                    checkBox4Push.setChecked(!checkBox4Push.isChecked());
                    ValueStorage.put(SettingConstant.pushOrNot, checkBox4Push.isChecked());
                    break;
                case R.id.rl_setting_delete_cache:
                    cleanrData();
                    break;
                case R.id.rl_setting_url:
                    Intent testIntent = new Intent(SettingActivity.this, TestUrlActivity.class);
                    startActivity(testIntent);
                    break;
                case R.id.rl_setting_about:
                    Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_setting_appversion:
                    AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(SettingActivity.this);
                    // needToast is set on the shared updater instance before the check starts.
                    updateUtil.needToast = true;
                    updateUtil.checkNewAppVersion();
                    break;
                case R.id.setting_logout:
                    logoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void logout() {
        // The push alias is cleared first, so this device stops receiving pushes for the user.
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
        TCAgent.onEvent(getApplicationContext(), "我", "退出登录");
        // The server logout uses the current user's id, so it must run before currentUser is
        // replaced below.
        userFactory.logout(UserFactory.currentUser.getId());
        // The record is marked as not current and saved to the database before the in-memory user
        // is swapped for an empty UserInfo.
        UserFactory.currentUser.setCurrentUser(0);
        UserFactory.saveCurrentUser2DB();
        UserFactory.currentUser = new UserInfo();
        if (CommunityFactory.selectCommnumityItemBean != null)
            CommunityFactory.selectCommnumityItemBean.setAddressId("");
        userLogout = true;
        ((NorrariaLifeApplication) getApplication()).getLocation(true);
        // The button is disabled before finishing so a second tap cannot log out twice; listeners
        // of "LogoutAction" update the rest of the app.
        logout.setEnabled(false);
        BroadcastUtil.sendBroadCast("LogoutAction");
        finish();
    }

    private void logoutDialog() {
        // A new dialog is built on each call and kept in the field so the button handlers can
        // dismiss it.
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_title_2buttons, null);
        dialog.setContentView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        title.setText("你确定要退出登录吗？");

        Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is closed before logout() finishes the activity.
                dialog.dismiss();
                logout();
            }
        });
        dialog.show();
    }

    @Override
    public void onDBSuccess(int uri, Object objData) {

    }

    @Override
    public void onHttpSuccess(int reqType, Object objData) {

    }

    @Override
    public void onHttpFailed(int reqType, int statCode, Object failData) {
        switch (reqType) {
            default:
                // failData is cast to String; empty messages are not shown.
                if (!StringUtil.isEmptyString((String) failData)) {
                    ToastUtil.showToast(getApplicationContext(), failData.toString());
                }
                break;
        }
    }

    @Override
    public void initView() {
        setNorrariaTitle("设置");
        setRightViewState(View.GONE);

        checkBox4Push = (CheckBox) findViewById(R.id.checkbox_push);
        checkBox4NoImg = (CheckBox) findViewById(R.id.checkbox_no_img);
        TextView text4Version = (TextView) findViewById(R.id.setting_version);
        try {
            // If reading the version name throws, the error is printed and the label keeps its
            // layout text.
            text4Version.setText("版本信息(" + Utils.getCurrentVersionName(this) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCleanCache = (TextView) findViewById(R.id.tv_setting_clear_cache);

        findViewById(R.id.rl_setting_no_img).setOnClickListener(onClickListener);
        findViewById(R.id.rl_setting_push).setOnClickListener(onClickListener);
        findViewById(R.id.rl_setting_delete_cache).setOnClickListener(onClickListener);

        urlLayout = (RelativeLayout) findViewById(R.id.rl_setting_url);
        urlLayout.setOnClickListener(onClickListener);
        // The test URL row has a click handler but is hidden.
        urlLayout.setVisibility(View.GONE);
        findViewById(R.id.rl_setting_about).setOnClickListener(onClickListener);
        findViewById(R.id.rl_setting_appversion).setOnClickListener(onClickListener);
        logout = (Button) findViewById(R.id.setting_logout);
        // When nobody is logged in, the logout button is shown disabled.
        if (!UserFactory.hasLogin()) {
            logout.setEnabled(false);
        }
        logout.setOnClickListener(onClickListener);
        // Stored values are loaded with defaults of push on and no-image off.
        checkBox4Push.setChecked(ValueStorage.getBoolean(SettingConstant.pushOrNot, true));
        checkBox4NoImg.setChecked(ValueStorage.getBoolean(SettingConstant.NO_IMG_TYPE, false));

        // This listener is attached after the initial setChecked calls, so loading the saved value
        // does not write it back.
        checkBox4NoImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ValueStorage.put(SettingConstant.NO_IMG_TYPE, isChecked);
            }
        });
    }

    @Override
    public void initData() {

        // The factory reports to this activity's callbacks; logout() uses it for the server
        // request.
        userFactory = new UserFactory(this);

    }
}
