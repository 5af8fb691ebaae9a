/*
 * Receives callbacks from the Baidu push SDK and turns pass-through messages into status-bar
 * notifications. Binding results are saved in ValueStorage under three baidu_ keys, and a
 * logged-in user's device token is uploaded at once; unbinding overwrites the same keys with empty
 * strings. A message is shown only when the push setting is on, is counted as a TalkingData event,
 * and is parsed from JSON in setNotification, which decides which activity a tap opens. Tapping a
 * notification the SDK showed itself is counted and just launches the app, and the tag callbacks
 * do nothing.
 */
package com.norraria.lelailife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NorrariaPushMessageReceiver extends PushMessageReceiver {
    /**
     * Used both as the intent extra key and as its value, so an opened activity can tell it was
     * started from a push notification.
     */
    public static final String Push = "push";

    /**
     * Never changed after construction, so every message is posted under the same id and replaces
     * the notification shown before it.
     */
    private int notifyId = 0;

    /**
     * 绑定请求的结果回调。绑定成功时保存 appid、user id 和 channel id。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        if (errorCode == 0) {
            // 绑定成功
            ValueStorage.put("baidu_appId", appid);
            // Stored only on success; on failure the SDK passes null for these values and the
            // stored ones are left as they were.
            ValueStorage.put("baidu_userId", userId);
            ValueStorage.put("baidu_channelId", channelId);
            if (UserFactory.currentUser != null
                    && UserFactory.currentUser.getId() != 0) {
                // 客户端绑定成功并且成功登录用户，向服务器上传绑定token
                UserFactory.postDeviceToken();
            }
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // The push setting defaults to enabled when it has never been saved.
        if (ValueStorage.getBoolean(SettingConstant.pushOrNot, true)) {
            // 消息接受成功
            try {
                // The parsed object is dropped; a malformed message is only logged here, and
                // setNotification then fails the same parse and posts nothing.
                new JSONObject(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 统计接受消息数量
            TCAgent.onEvent(context, "推送消息");
            setNotification(context, message, customContentString);
        }

    }

    private void setNotification(Context context, String message,
                                 String customContentString) {
        // 获取状态栏通知管理对象
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建一个通知对象
        Notification mNotification = new Notification();

        // 设置通知属性
        mNotification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;
        // Assigned rather than OR-ed, so auto-cancel is the only flag and the notification closes
        // when tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 设置通知图片
        mNotification.icon = R.drawable.ic_launcher;
        try {
            // json 格式 {title:xxx,content:xxxx,scheme:http://baidu.com}
            JSONObject jsonObject = new JSONObject(message);
            // getString throws when a key is missing, so a message lacking any of title, content
            // or scheme shows no notification at all.
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            String scheme = jsonObject.getString("scheme");
            // 设置通知滚动文字
            mNotification.tickerText = title;
            PendingIntent pIntent;
            // 设置内容栏样式
            mNotification.contentView = new RemoteViews(
                    context.getPackageName(), R.layout.notification_content_view);
            mNotification.contentView.setImageViewResource(
                    R.id.notification_icon, R.drawable.ic_launcher);
            mNotification.contentView.setTextViewText(R.id.notification_title,
                    title);
            mNotification.contentView.setTextViewText(R.id.notification_text,
                    content);

            Intent intent = new Intent(context, SplashActivity.class);
            // Without a query part the tap opens the splash screen; with one, Utils.fromWeb maps
            // the link to an intent, and the main screen is used when it returns null.
            if (!StringUtil.isEmptyString(scheme) && scheme.contains("?")) {
                // scheme不为空且带参数时，按网页链接跳转
                Intent intentTemp = new Intent(context, SplashActivity.class);
                intentTemp.setData(Uri.parse(scheme));
                intent = Utils.fromWeb(context, intentTemp);
                if (intent == null) {
                    intent = new Intent(context, MainActivity.class);
                }
            }
            intent.putExtra(Push, Push);
            // Needed because the activity is started from a receiver context that has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置内容的点击事件intent
            pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            mNotification.contentIntent = pIntent;

            // Posting with the fixed id replaces any earlier notification from this receiver
            // rather than stacking them.
            mNotificationManager.notify(notifyId, mNotification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收通知到达的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {

        // Counted separately from received messages, and the tap just starts the app without using
        // the title, description or custom content.
        TCAgent.onEvent(context, "推送通知");
        IntentUtil.startNorrariaAPP(context);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Clearing the keys only on success keeps the stored binding when unbinding fails.
        if (errorCode == 0) {
            // 解绑定成功
            ValueStorage.put("baidu_appId", "");
            ValueStorage.put("baidu_userId", "");
            ValueStorage.put("baidu_channelId", "");
        }
    }

}
