/*
 * Posts a notification with a custom layout showing the app icon, title and message. Tapping it
 * opens WebViewActivity with url when url is non-empty, otherwise SplashActivity. Either intent
 * carries the extra "push" set to "push". noti_id is both the notification id and the
 * PendingIntent request code, so posting again with the same id replaces the earlier one.
 */
package com.norraria.lelailife.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;

public class TestUtil {
	public static final String Push = "push";
	
	public static void setNotification(Context context, String title,
			String message, String url, int noti_id) {
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification();
		// 设置属性值
		mNotification.defaults |= Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		

		// Assignment replaces any earlier flags; FLAG_AUTO_CANCEL removes the notification once it
		// is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = title;

		// 设置通知的事件消息
		// Specify the Notification's expanded message.
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_content_view);
		mNotification.contentView.setImageViewResource(
				R.id.notification_icon, R.drawable.ic_launcher);
		mNotification.contentView.setTextViewText(
				R.id.notification_title, title);
		mNotification.contentView.setTextViewText(
				R.id.notification_text, message);
		// 点击的意图ACTION是跳转到Intent
		Intent intent = new Intent(context, SplashActivity.class);
		// A non-empty url replaces the splash intent with the web view intent.
		if(!StringUtil.isEmptyString(url)){
			 intent = new Intent(context, WebViewActivity.class);
			 intent.putExtra("url", url);
		}
		intent.putExtra(Push, Push);
		// NEW_TASK is required because a PendingIntent starts the activity outside any existing
		// Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code noti_id plus FLAG_CANCEL_CURRENT means only a notification with the same
		// id cancels the earlier PendingIntent, since extras are ignored when matching.
		// Notifications with other ids keep their own PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, noti_id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.contentIntent = pIntent;
		// 把Notification传递给NotificationManager.
		mNotificationManager.notify(noti_id, mNotification);
	}
}
