package com.norraria.lelailife.sdk.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.norraria.lelailife.R;

import java.util.HashMap;

/**
 * 一键分享: collects the share content, then show sends it to the platform set with setPlatform
 * through ShareSDK. How it ended is shown as a notification with the icon and title of
 * setNotification, removed after two seconds. ShareSDK's own share pages are not available, so
 * there is no editing step (silent or not) and no platform list: without a platform nothing is
 * shared.
 */
public class OnekeyShare implements PlatformActionListener {

	private static final String CHANNEL_ID = "share";
	/** The id the share sheet also uses, so one share status replaces the last. */
	private static final int NOTIFY_ID = Integer.MAX_VALUE / 13 + 1;

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String imagePath;
	private String url;
	private String platform;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 分享时Notification的图标和文字 */
	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The link of the title; the share carries the page link of setUrl instead. */
	public void setTitleUrl(String titleUrl) {
	}

	/** The editing page would open as a dialog; there is none here. */
	public void setDialogMode() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The app's name for the share source; not carried by the share. */
	public void setSite(String site) {
	}

	/** The app's link for the share source; not carried by the share. */
	public void setSiteUrl(String siteUrl) {
	}

	/** Whether to skip the editing page; there is none, so every share is sent directly. */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		this.context = context.getApplicationContext();
		if (platform == null) {
			return;
		}
		ShareSDK.initSDK(context);
		Platform target = ShareSDK.getPlatform(context, platform);
		if (target == null) {
			showNotification(this.context.getString(R.string.share_failed));
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImagePath(imagePath);
		params.setUrl(url);
		params.setShareType(Platform.SHARE_WEBPAGE);
		target.setPlatformActionListener(this);
		target.share(params);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showNotification(context.getString(R.string.share_completed));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showNotification(context.getString(R.string.share_failed));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showNotification(context.getString(R.string.share_canceled));
	}

	private void showNotification(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager == null) {
					return;
				}
				Notification.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "分享",
							NotificationManager.IMPORTANCE_LOW));
					builder = new Notification.Builder(context, CHANNEL_ID);
				} else {
					builder = new Notification.Builder(context);
				}
				builder.setSmallIcon(notificationIcon != 0 ? notificationIcon
						: context.getApplicationInfo().icon);
				builder.setContentTitle(notificationTitle);
				builder.setContentText(message);
				builder.setTicker(message);
				builder.setAutoCancel(true);
				manager.notify(NOTIFY_ID, builder.build());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						manager.cancel(NOTIFY_ID);
					}
				}, 2000);
			}
		});
	}
}
