/*
 * Downloads an app update, named by the "apkUrl" start extra, into the app's "apks" directory and
 * shows its progress in an ongoing notification. getApk checks the network, the URL and the path,
 * showing a toast for each failure, then starts getApkThread, which passes the URL, path and id 1
 * to DHDownloadFileByUrl. Progress broadcasts on "DownloadFileAction" reach DownloadApkReceiver,
 * which updates downloadLength and progress and redraws the notification through setNotification.
 * On completion the notification is removed, the installer opens the file and the service stops.
 * On failure gettingApk is cleared, so a connectivity change or a tap on the notification can
 * restart the download.
 */
package com.norraria.lelailife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.file.DHDownloadFileByUrl;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.NetWorkStateUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.io.File;

/**
 * 应用更新 service
 */

public class DownLoadFileService extends Service {

	public final static String ApkUrl = "apkUrl";
	private DownloadApkReceiver myReceiver;
	/**
	 * Id of the one notification this service posts, redraws and cancels.
	 */
	private int notifyId = 6;
	private boolean firstLoad = true;
	/**
	 * Percentage shown in the notification; it is kept between calls, so a failure notice still
	 * shows the last progress reached.
	 */
	private int progress = 0;
	private String message = "";

	private final int getApkId = 1;
	private Context mContext;
	int downloadFileState = -1;
	long downloadLength = 0;
	long fileLength = 0;
	String apkUrl = null;
	String apkPath = null;
	private boolean gettingApk;

	private long lastUpdateNotifyTime = 0;// 记录上个更新apk通知栏的时间
	DHDownloadFileByUrl downloadFileByUrl;

	public DownLoadFileService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Start commands are ignored while a download runs, including the one sent when the
		// notification is tapped.
		if (!gettingApk) {
			if (intent != null) {
				apkUrl = intent.getStringExtra(ApkUrl);
				this.getApk();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	public void getApk() {

		if (!NetWorkStateUtil.hasNetWorkConection(mContext)) {
			ToastUtil.showToast(mContext, "网络不可用");
			return;
		}
		if (apkUrl == null || apkUrl.lastIndexOf("/") == -1) {
			ToastUtil.showToast(mContext, "应用下载地址错误");
			return;
		}

		apkPath = DHFileUtil.getApp2Dir("lelailife", "apks") + apkUrl.substring(apkUrl.lastIndexOf("/"), apkUrl.length());
		if (apkPath.contains("null")) {
			ToastUtil.showToast(mContext, "文件错误");
			return;
		}
		// apk正在下载则不做其他操作
		if (gettingApk) {
			return;
		}

		// apk未下载
		gettingApk = true;

		File apkFile = new File(apkPath);

		// 检测apk是否已经存在
		if (apkFile.exists()) {
			// Only the first existing file found in this service's lifetime is deleted; on later
			// attempts the file is kept and its size becomes the starting downloadLength.
			if (firstLoad) {
				apkFile.delete();
				firstLoad = false;
			} else {
				downloadLength = apkFile.length();
			}
		}

		// The notification is posted before the thread starts, so at first it shows 0%, or the
		// last progress on a retry.
		message = "正在下载";
		setNotification(mContext, notifyId, progress, message);

		downloadFileByUrl = new DHDownloadFileByUrl();
		downloadFileByUrl.setPause(false);
		new getApkThread().start();
	}

	public class getApkThread extends Thread {
		@Override
		public void run() {
			if (fileLength == 0) {
				// Queried only while fileLength is 0, so retries reuse the total from the first
				// successful query.
				fileLength = downloadFileByUrl.getUrlFileLength(mContext, "DownloadFileAction", apkUrl, apkPath, getApkId);
			}
			downloadFileByUrl.downloadFile(mContext, "DownloadFileAction", apkUrl, fileLength, apkPath, getApkId);
		}
	}

	private void registerReceiver() {

		IntentFilter filter = new IntentFilter("DownloadFileAction");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new DownloadApkReceiver();
		mContext.registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		if (myReceiver != null) {
			mContext.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	public class DownloadApkReceiver extends NorrariaBaseBroadcastReceiver {

		@Override
		public void customAction(Context context, Intent intent) {
			super.customAction(context, intent);
			if (intent != null) {

				int downloadFileId = intent.getIntExtra("DownloadFileId", 0);
				if (downloadFileId == getApkId) {
					downloadFileState = intent.getIntExtra("DownloadFileState", -1);
					long downloadFileLength = intent.getLongExtra("DownloadFileLength", 0);
					switch (downloadFileState) {
					case -1:
						gettingApk = false;
						message = "下载失败";
						setNotification(mContext, notifyId, progress, message);
						break;
					case 1:
						downloadLength += downloadFileLength;
						// With no known total the percentage can't be computed, and dividing by
						// zero would throw, so the notification is left as it is.
						if (fileLength == 0) {
							break;
						}
						// Example: 512000 of 2048000 bytes gives 512000*100/2048000 = 25;
						// multiplying before dividing keeps integer division from rounding the
						// result to 0.
						progress = (int) (downloadLength * 100 / fileLength);
						message = "正在下载";
						setNotification(mContext, notifyId, progress, message);
						break;
					case 2:
						// Setting 100 makes setNotification cancel the notification instead of
						// redrawing it.
						progress = 100;
						message = "下载完成";
						setNotification(mContext, notifyId, progress, message);

						// 文件下载成功调用安装程序
						IntentUtil.installApk(mContext, apkPath);
						stopSelf();
						break;
					default:
						break;
					}
				}

			}

		}

		@Override
		public void noNetworkAction() {
			super.noNetworkAction();

		}

		@Override
		public void hadNetworkAction() {
			super.hadNetworkAction();
			if (!gettingApk) {
				DownLoadFileService.this.getApk();
			}

		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void setNotification(Context context, int notifyID, int progress, String message) {

		// A negative value is shown as its magnitude, e.g. -5 is drawn as 5%.
		if (progress < 0) {
			progress = -progress;
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// progress 等于 100 时 cancel 通知栏
		if (progress == 100) {

			mNotificationManager.cancel(notifyID);

		} else {

			long nowTime = System.currentTimeMillis();
			// Progress redraws are limited to one per 100 ms; calls in any other state always
			// draw, and a call with 100 always cancels.
			if (downloadFileState == 1 && nowTime - lastUpdateNotifyTime < 100) {
				return;
			}
			lastUpdateNotifyTime = nowTime;

			Notification mNotification = new Notification();

			// 不使用默认提示
			mNotification.defaults = 0;

			// FLAG_NO_CLEAR stops the user from swiping the notification away.
			mNotification.flags = Notification.FLAG_NO_CLEAR;

			mNotification.icon = R.drawable.ic_launcher;

			// 设置状态栏显示的通知文本提示
			mNotification.tickerText = message;

			// 设置通知要显示的视图
			mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.view_app_update);
			// 这是远程View
			// 显示图片
			mNotification.contentView.setImageViewResource(R.id.app_update_image, R.drawable.ic_launcher);

			// 状态显示
			mNotification.contentView.setTextViewText(R.id.app_update_text, message);

			// 进度显示
			mNotification.contentView.setTextViewText(R.id.app_update_progress, progress + "%");

			// 进度条显示
			mNotification.contentView.setProgressBar(R.id.app_update_progressbar, 100, progress, false);

			// Tapping the notification starts this service again with the same URL; onStartCommand
			// ignores it during a download and restarts the download after a failure.
			Intent intent = new Intent(context, DownLoadFileService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ApkUrl, apkUrl);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extra always carries
			// the current apkUrl.
			PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pIntent;

			// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
			mNotificationManager.notify(notifyID, mNotification);
		}
	}

}
