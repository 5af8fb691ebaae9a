/*
 * Builds the shared parameter map that every request merges in. Bit flags select the optional uid,
 * token and device entries, and the user id, auth token, channel, device id, system code, app
 * version and OS release are always added.
 */
package com.norraria.lelailife.http;

import android.os.Build;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.AppConstant;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;

import java.util.HashMap;

public class ExtraInfo {

    /**
     * Flags are bits ORed together; RequestUid | RequestDevice is 9, which adds uid and device but
     * not token.
     */
    public static final int RequestNone = 0;
    public static final int RequestUid = 1;
    public static final int RequestToken = 4;
    public static final int RequestDevice = 8;
    public static final int RequestSystem = 16;

    public static final HashMap<String, Object> getExtroInfos(
            int requestExtroInfo) {
        HashMap<String, Object> extroInfos = new HashMap<String, Object>();
        // 请求uid
        if ((requestExtroInfo & RequestUid) != 0) {
            // currentUser is dereferenced here and again below with no null check, so it has to be
            // set before this runs.
            extroInfos.put(HttpStringConstant.Uid, UserFactory.currentUser.getId());
        }

        // 请求Token
        if ((requestExtroInfo & RequestToken) != 0) {
            extroInfos.put(HttpStringConstant.Token, StringUtil.getString4ResId(R.string.token));
        }
        // 请求Device
        if ((requestExtroInfo & RequestDevice) != 0) {
            extroInfos.put(HttpStringConstant.Device, "0");
        }

        // 一直都有的
        extroInfos.put(HttpStringConstant.CustomerId, UserFactory.currentUser.getId());
        extroInfos.put("auth_token", UserFactory.currentUser.getToken());
        extroInfos.put(HttpStringConstant.app_channel, AppConstant.APP_CHANNEL);
        extroInfos.put(HttpStringConstant.DeviceId, AppConstant.deviceId);
        // System is always 2, whatever flags were passed.
        extroInfos.put(HttpStringConstant.System, 2);
        extroInfos.put("app_ver", Utils.getCurrentVersionName(NorrariaLifeApplication.appContext));
        extroInfos.put("system_ver", Build.VERSION.RELEASE);

        return extroInfos;
    }

}
