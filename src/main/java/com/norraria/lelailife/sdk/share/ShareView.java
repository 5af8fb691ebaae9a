/*
 * Builds an in-page share panel over a NorrariaLifeActivity and sends a web-page link to a WeChat
 * chat, WeChat Moments or QQ. The constructor inflates share_view, lays it over the whole
 * activity, wires the buttons in initView and sets activity.shareBack. destroyView hides the panel
 * and clears that flag. Each share button logs a TCAgent event, shares, then hides the panel; the
 * background and cancel only hide it. When requestWXLogin is set, WeChat shares need stored WeChat
 * info. Without it, the share data are parked in the static wxLogin fields and an auth request is
 * sent, and shareToWX(Activity) can replay the parked share later.
 */
package com.norraria.lelailife.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.wxapi.WXService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * ShareView
 * 分享接口
 *
 */

public class ShareView implements View.OnClickListener {

    private NorrariaLifeActivity activity;
    private String title;
    private String msg;
    private String url;
    private String imageUrl;
    private String source = "";
    private View view;
    private LayoutInflater layoutInflater;

    /**
     * Item width and icon width, computed once in initView from the screen width.
     */
    int widthView;
    int widthIcon;

    private ImageView image4Share;
    private View view4Bg;

    private View view4Wechat;
    private ImageView image4WechatIcon;

    private View view4WechatMoments;
    private ImageView image4WechatMomentsIcon;

    private View view4QQ;
    private ImageView image4QQIcon;

    private View view4Cancel;

    /**
     * When true, the WeChat buttons go through wxLogin instead of sharing directly; the QQ button
     * ignores it.
     */
    private boolean requestWXLogin = false;
    private boolean flag = false; // 标识（true:分享app，false:分享店铺）

    /**
     * Static, so a share parked by wxLogin outlives this panel and is seen by every instance.
     * wxLogin overwrites these fields, and addUrlParams rewrites wxLoginUrl.
     */
    public static boolean wxLoginMoments = false;
    public static String wxLoginTitle;
    public static String wxLoginMsg;
    public static String wxLoginUrl;
    public static String wxLoginImageUrl;
    public static String wxActivityClassName;

    public ShareView(NorrariaLifeActivity activity, String title, String msg,
                     String url, String imageUrl, String source) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.url = url;
        this.imageUrl = imageUrl;
        this.source = source;
        layoutInflater = this.activity.getLayoutInflater();
        // Inflated with no parent; addContentView below gives it match-parent size over the
        // activity's content.
        view = layoutInflater.inflate(R.layout.share_view, null);
        // 添加分享View到主界面
        this.activity.addContentView(view, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始化控件
        initView();

        // 表示分享返回
        activity.shareBack = true;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isRequestWXLogin() {
        return requestWXLogin;
    }

    public void setRequestWXLogin(boolean requestWXLogin) {
        this.requestWXLogin = requestWXLogin;
    }

    /**
     * Only the QQ button can be hidden. initView has already run in the constructor, so view4QQ is
     * set whenever this is called.
     */
    private boolean showQQView = true;

    public void showQQView(boolean isShow) {
        this.showQQView = isShow;
        if (showQQView) {
            this.view4QQ.setVisibility(View.VISIBLE);
        } else {
            this.view4QQ.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a web-page message with a thumbnail from getImageBitmap, tags it with a transaction
     * id and sends it. wxMoments picks the timeline scene; otherwise it goes to a chat session.
     */
    public static void shareToWX(boolean wxMoments, Activity mActivity, String title, String msg,
                                 String url, String imageUrl) {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msgWX = new WXMediaMessage(webpage);
        msgWX.title = title;
        msgWX.description = msg;
        Bitmap thumb = getImageBitmap(mActivity, imageUrl);
        msgWX.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msgWX;
        req.scene = wxMoments ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Replays the share parked by wxLogin from the static fields, so it only makes sense after
     * wxLogin has stored them.
     */
    public static void shareToWX(Activity mActivity) {
        shareToWX(wxLoginMoments, mActivity, wxLoginTitle, wxLoginMsg, wxLoginUrl, wxLoginImageUrl);
    }

    /**
     * Returns the type followed by the current millisecond clock, e.g. "webpage" plus its digits;
     * a null type gives the digits alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * The image is the local file path from getImagePath, which may be the copied launcher icon or
     * an empty string.
     */
    public void shareToQQ(Activity mActivity, String title, String msg, String url, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msg);
        params.putString("targetUrl", url);
        params.putString("imageUrl", getImagePath());
        params.putString("appName", "乐来");
        // A new Tencent instance is created on every QQ share, and the result is handled by
        // BaseUIListener.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        mTencent.shareToQQ(mActivity, params, new BaseUIListener(mActivity));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_bg:
                destroyView();
                break;
            case R.id.share_wechat_view:
                // With no source, flag picks the event name that tells app shares from store
                // shares. With a source, a custom event name built from the source and the target
                // is logged with no label.
                if (TextUtils.isEmpty(source)) {
                    if (isFlag()) {
                        TCAgent.onEvent(activity, "分享APP", "微信");
                    } else {
                        TCAgent.onEvent(activity, "分享店铺", "微信");
                    }
                } else {
                    this.parseShareMsg(activity, "点击" + source + "微信好友", "");
                }
                if (requestWXLogin) {
                    wxLogin(false);
                } else {
                    shareToWX(false, activity, title, msg, url, imageUrl);
                }
                // The panel is hidden after every share attempt, whatever the SDK does with the
                // request.
                destroyView();
                break;
            case R.id.share_wechatmoments_view:
                if (TextUtils.isEmpty(source)) {
                    if (isFlag()) {
                        TCAgent.onEvent(activity, "分享APP", "朋友圈");
                    } else {
                        TCAgent.onEvent(activity, "分享店铺", "朋友圈");
                    }
                } else {
                    this.parseShareMsg(activity, "点击" + source + "朋友圈", "");
                }
                if (requestWXLogin) {
                    wxLogin(true);
                } else {
                    shareToWX(true, activity, title, msg, url, imageUrl);
                }
                destroyView();
                break;
            case R.id.share_qq_view:
                if (TextUtils.isEmpty(source)) {
                    if (isFlag()) {
                        TCAgent.onEvent(activity, "分享APP", "QQ");
                    } else {
                        TCAgent.onEvent(activity, "分享店铺", "QQ");
                    }
                } else {
                    this.parseShareMsg(activity, "点击" + source + "QQ好友", "");
                }
                shareToQQ(activity, title, msg, url, imageUrl);
                destroyView();
                break;
            case R.id.share_cancel:
                destroyView();
                break;
        }
    }

    /**
     * Appends each entry as key=value to wxLoginUrl, choosing ? or & by whether the URL already
     * has a query, then trims the trailing &. For example, "/s" with {k=v} becomes "/s?k=v", and
     * "/s?a=1" becomes "/s?a=1&k=v". A null value gives "k=", and an empty map leaves a bare "?"
     * or "&" at the end. Does nothing when wxLoginUrl is empty; entries come in HashMap iteration
     * order.
     */
    public static void addUrlParams(HashMap<String, String> params) {
        if (!StringUtil.isEmptyString(wxLoginUrl)) {
            StringBuffer sb = new StringBuffer(wxLoginUrl);
            if (!wxLoginUrl.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
            String url = sb.toString();
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
            wxLoginUrl = url;
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin(boolean wxMoments) {
        // With stored WeChat info the share goes out at once. Otherwise the share data and the
        // calling activity's class name are stored statically, and a SendAuth request with
        // snsapi_userinfo scope is sent in place of the share.
        if (WXService.hadWXInfo()) {
            shareToWX(wxMoments, activity, title, msg, url, imageUrl);
        } else {
            wxLoginTitle = title;
            wxLoginMsg = msg;
            wxLoginUrl = url;
            wxLoginImageUrl = imageUrl;
            wxLoginMoments = wxMoments;
            wxActivityClassName = activity.getClass().getName();
            String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "userinfo";
            api.sendReq(req);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 分享图
        image4Share = (ImageView) view.findViewById(R.id.share_image);
        // Loads the preview image from imageUrl while the panel is built.
        BitmapUtil.setImageBitmap(image4Share, imageUrl);

        // 背景View
        view4Bg = view.findViewById(R.id.share_bg);
        view4Bg.setOnClickListener(this);
        // The three items share the screen width less 30dp. If dip2px(30) were 90 on a 1080-pixel
        // screen, each item would get 990 / 3 = 330 pixels.
        int width = NorrariaLifeActivity.screenWidth - DisplayUtil.dip2px(activity, 30);
        widthView = width / 3;
        widthIcon = widthView - DisplayUtil.dip2px(activity, 40);

        // 微信好友
        view4Wechat = view.findViewById(R.id.share_wechat_view);
        view4Wechat.setOnClickListener(this);
        image4WechatIcon = (ImageView) view.findViewById(R.id.share_wechat_icon);
        setItemViewLayoutParams(view4Wechat, image4WechatIcon, widthView, widthIcon);

        // 朋友圈
        view4WechatMoments = view.findViewById(R.id.share_wechatmoments_view);
        view4WechatMoments.setOnClickListener(this);
        image4WechatMomentsIcon = (ImageView) view
                .findViewById(R.id.share_wechatmoments_icon);
        setItemViewLayoutParams(view4WechatMoments, image4WechatMomentsIcon, widthView, widthIcon);

        // QQ
        view4QQ = view.findViewById(R.id.share_qq_view);
        view4QQ.setOnClickListener(this);
        image4QQIcon = (ImageView) view.findViewById(R.id.share_qq_icon);
        setItemViewLayoutParams(view4QQ, image4QQIcon, widthView, widthIcon);

        // 取消
        view4Cancel = view.findViewById(R.id.share_cancel);
        view4Cancel.setOnClickListener(this);

    }

    /**
     * 设置宽度
     *
     * @param view
     * @param image
     * @param viewWidth
     * @param iconWidth
     */
    private void setItemViewLayoutParams(View view, View image, int viewWidth, int iconWidth) {
        // The casts need each item and icon to sit in a LinearLayout in share_view, or a
        // ClassCastException is thrown. Icons are sized to a 55dp square.
        android.widget.LinearLayout.LayoutParams rlp = (android.widget.LinearLayout.LayoutParams) view
                .getLayoutParams();
        rlp.width = viewWidth;
        view.setLayoutParams(rlp);

        android.widget.LinearLayout.LayoutParams rlp2 = (android.widget.LinearLayout.LayoutParams) image
                .getLayoutParams();
        rlp2.width = DisplayUtil.dip2px(activity, 55);
        rlp2.height = DisplayUtil.dip2px(activity, 55);
        image.setLayoutParams(rlp2);
    }

    /**
     * 销毁view，释放相关资源
     */
    public void destroyView() {
        // Hides the panel rather than removing it, so it stays attached to the activity's content.
        activity.shareBack = false;
        view.setVisibility(View.GONE);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(NorrariaLifeActivity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Tries to decode the cached file for imageUrl. If that gives null, the launcher icon is
     * copied to share.png in the app directory and that path is used instead. Any exception makes
     * the result an empty string.
     */
    private String getImagePath() {
        String path = BitmapUtil.getImagePath(imageUrl);
        try {
            Bitmap target = BitmapDecodeUtil.decodeBitmap(path);
            if (target == null) {
                InputStream is = activity.getResources().openRawResource(
                        R.drawable.ic_launcher);
                path = DHFileUtil.getAppDir("lelailife")
                        + "/share.png";
                DHFileUtil.copyFile(is, path);
            }
        } catch (Exception e) {
            path = "";
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Decodes the cached image sized to about 300x300. On null or any exception the launcher icon
     * is decoded instead, so the thumbnail falls back to the app icon.
     */
    private static Bitmap getImageBitmap(Activity mActivity, String imageUrl) {
        Bitmap thumb = null;
        String path = BitmapUtil.getImagePath(imageUrl);
        try {
            thumb = BitmapDecodeUtil.readBitmapAutoSize(path, 300, 300);
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                        R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.ic_launcher);
        }
        return thumb;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * An empty label logs the event under its name alone.
     */
    private void parseShareMsg(Context mContext, String eventName, String label) {
        if (!TextUtils.isEmpty(label)) {
            TCAgent.onEvent(mContext, eventName, label);
        } else {
            TCAgent.onEvent(mContext, eventName);
        }
    }

}
