package com.norraria.lelailife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Frontia push callbacks: it stores or clears binding ids, and it turns pass-through
 * messages into a status-bar notification.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String Push = "push";
	private int notifyId = 0;

	/** 绑定请求的结果通过onBind返回。绑定成功时保存appid、user id和channel id，
	 * 已登录用户则上传设备信息。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			ValueStorage.put("baidu_appId", appid);
			ValueStorage.put("baidu_userId", userId);
			ValueStorage.put("baidu_channelId", channelId);
			// The device info is only uploaded for a logged-in user with a non-zero id. Otherwise
			// the stored ids wait until a later upload.
			if(UserFactory.currentUser!=null&&UserFactory.currentUser.getId()!=0){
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
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Push display defaults to on, so the user only misses messages after explicitly turning
		// the setting off.
		if (ValueStorage.getBoolean(SettingConstant.pushOrNot, true)) {
			try {
				new JSONObject(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TCAgent.onEvent(context, "推送消息");
			setNotification(context, message,customContentString);
		}
	}

	private void setNotification(Context context, String message, String customContentString) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification();
		// 设置属性信息
		mNotification.defaults |= Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Assigning rather than OR-ing means auto-cancel is the only flag set.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除此通知
		mNotification.icon = R.drawable.ic_launcher; // 设置状态栏中的小图片
		try {
			JSONObject jsonObject = new JSONObject(message);
			String title = jsonObject.getString("title");
			String content = jsonObject.getString("content");
			// getString throws if title, content or scheme is missing. The catch below then runs
			// and no notification is shown.
			String scheme = jsonObject.getString("scheme");
			// 这里是标题栏的信息
			mNotification.tickerText = title;
			// 下面是拉开后的user Interface的定义
			mNotification.contentView = new RemoteViews(
					context.getPackageName(), R.layout.notification_content_view);
			mNotification.contentView.setImageViewResource(R.id.notification_icon,  R.drawable.ic_launcher);
			mNotification.contentView.setTextViewText(R.id.notification_title, title);
			mNotification.contentView.setTextViewText(R.id.notification_text, content);

			Intent intentTemp = new Intent(context, SplashActivity.class);
			// With an empty scheme, a tap opens SplashActivity with no data.
			Intent intent = intentTemp;
			if(!StringUtil.isEmptyString(scheme)){
				intentTemp = new Intent(context, SplashActivity.class);
				intentTemp.setData(Uri.parse(scheme));
				intent = Utils.fromWeb(context, intentTemp);
				// If the scheme gives no target intent, MainActivity opens instead.
				if(intent==null){
					intent = new Intent(context, MainActivity.class);
				}
			}
			// This extra marks the launch as coming from a push.
			intent.putExtra(Push, Push);
			// The intent is started through a PendingIntent from a receiver context, which has no
			// task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_CANCEL_CURRENT cancels the intent of any earlier
			// notification and replaces it with this one.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pIntent;
			// notifyId is never changed, so each new push replaces the previous notification
			// instead of stacking.
			mNotificationManager.notify(notifyId, mNotification);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		TCAgent.onEvent(context, "推送通知");
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * 解绑定的回调函数，成功时清除保存的绑定信息。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			// 解绑定成功
			ValueStorage.put("baidu_appId", "");
			ValueStorage.put("baidu_userId", "");
			ValueStorage.put("baidu_channelId", "");
		}
	}
}
