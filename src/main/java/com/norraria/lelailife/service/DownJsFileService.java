/*
 * Downloads a single file, named by the "fileUrl" start extra, into the app's "apks" directory on
 * a background thread, and follows its progress through broadcasts. onCreate registers a receiver
 * for "DownloadFileAction" and connectivity changes. onStartCommand stores the URL and calls
 * getApk, which builds the target path and starts getApkThread. That thread hands the URL, path
 * and id 1 to DHDownloadFileByUrl, whose broadcasts update gettingApk and downloadLength. On state
 * 2 a file ending in ".apk" goes to the installer and the service stops itself; when the network
 * returns and no download is running, getApk retries with the stored URL.
 */
package com.norraria.lelailife.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.file.DHDownloadFileByUrl;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.NetWorkStateUtil;

import java.io.File;

/**
 * 下载js文件service
 */

public class DownJsFileService extends Service {

	public final static String fileUrl = "fileUrl";
	private DownloadApkReceiver myReceiver;
	/**
	 * True until an existing file is first found at the target path; that first copy is deleted,
	 * and later ones are kept with their length recorded in downloadLength.
	 */
	private boolean firstLoad = true;

	/**
	 * Id sent with each request to DHDownloadFileByUrl; the receiver ignores broadcasts carrying
	 * any other DownloadFileId.
	 */
	private final int getApkId = 1;
	private Context mContext;
	int downloadFileState = -1;
	long downloadLength = 0;
	long fileLength = 0;
	String apkUrl = null;
	String apkPath = null;
	/**
	 * Set in getApk before the thread starts and cleared only by a state -1 broadcast; while it is
	 * set, start commands and reconnect events start nothing.
	 */
	private boolean gettingApk;

	DHDownloadFileByUrl downloadFileByUrl;

	public DownJsFileService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start command that arrives during a download is ignored, so its URL does not replace
		// apkUrl.
		if (!gettingApk) {
			if (intent != null) {
				apkUrl = intent.getStringExtra(fileUrl);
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
		if (NetWorkStateUtil.hasNetWorkConection(mContext) && apkUrl != null && apkUrl.lastIndexOf("/") != -1) {

			apkPath = DHFileUtil.getApp2Dir("lelailife", "apks") + apkUrl.substring(apkUrl.lastIndexOf("/"), apkUrl.length());
			// Any path containing the text "null", including one taken from the URL's file name,
			// returns before gettingApk is set.
			if (apkPath.contains("null")) {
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
				if (firstLoad) {
					apkFile.delete();
					firstLoad = false;
				} else {
					downloadLength = apkFile.length();
				}
			}
			downloadFileByUrl = new DHDownloadFileByUrl();
			downloadFileByUrl.setPause(false);
			new getApkThread().start();
		}
	}

	public class getApkThread extends Thread {

		@Override
		public void run() {

			// The length is queried only while fileLength is 0, so a retry reuses the total from
			// the first successful query.
			if (fileLength == 0) {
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
				// States: -1 clears gettingApk so a reconnect can retry, 1 adds the chunk length
				// to downloadLength, and 2 ends the service.
				if (downloadFileId == getApkId) {
					downloadFileState = intent.getIntExtra("DownloadFileState", -1);
					long downloadFileLength = intent.getLongExtra("DownloadFileLength", 0);
					switch (downloadFileState) {
					case -1:
						gettingApk = false;
						break;
					case 1:
						downloadLength += downloadFileLength;
						break;
					case 2:
						// 文件下载成功，若为apk则调用安装程序
						if (apkPath != null && apkPath.toLowerCase().endsWith(".apk")) {
							IntentUtil.installApk(mContext, apkPath);
						}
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
			// A reconnect retries with the last stored apkUrl, and only when no download is in
			// progress.
			if (!gettingApk) {
				DownJsFileService.this.getApk();
			}

		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
