/*
 * Downloads a file, named by the "js_url" start extra, under a temporary subdirectory of
 * DHFileUtil.getSdDir(), using the MD5 of the URL as the file name, then copies it with
 * FileUtil.copyFile. onStart stores the URL and name and calls the binder's start, which spawns a
 * thread that clears the cancel flag and launches the reading thread running mdownApkRunnable.
 * That runnable streams the response into a ".tmp" file, renames the file at end of stream and
 * posts message 0 to mHandler, which copies the file and stops the service. I/O errors post
 * message 2, which only stops it. Bound clients can cancel through DownloadBinder or poll
 * isCanceled and serviceIsDestroy.
 */
package com.norraria.lelailife.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

	private Thread downLoadThread;
	/**
	 * volatile because cancel() and the reading thread use it from different threads; the reader
	 * also sets it after a complete download.
	 */
	private volatile boolean canceled;
	private String fileUrl = null;
	private String savePath = "";
	private String saveFileName = "";
	private boolean serviceIsDestroy = false;

	boolean isSavePathAvailable = false;
	/**
	 * Subdirectory of savePath that holds both the partial ".tmp" file and the finished file.
	 */
	private String tempSavePath = ".TMP/";
	private String tempPath = "";
	private DownloadBinder binder;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		savePath = DHFileUtil.getSdDir();
		initUpdateDir();
		binder = new DownloadBinder();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		fileUrl = intent.getStringExtra("js_url");
		// The name depends only on the URL, so a repeated URL writes to the same temp file, and
		// FileOutputStream truncates it first.
		saveFileName = MD5Util.MD5String(fileUrl);
		binder.start();
	}

	// handler on UI thread
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 means the download finished, 1 carries a percentage in arg1 (100 or more schedules
			// message 0 after 200 ms), and 2 means it failed.
			switch (msg.what) {
			case 0:
				completeLoadFile();
				serviceIsDestroy = true;
				stopSelf();
				break;
			case 1:
				if (msg.arg1 >= 100) {

					this.sendEmptyMessageDelayed(0, 200);
					serviceIsDestroy = true;
					stopSelf();
				}
				break;
			case 2:
				serviceIsDestroy = true;
				stopSelf();
				break;
			}
		}
	};

	private void completeLoadFile() {
		try {
			// Source is the renamed file in the temp subdirectory; saveFileName is passed as the
			// destination name. A failed copy is only logged, and the service still stops.
			FileUtil.copyFile(NorrariaLifeApplication.appContext, savePath + tempSavePath + File.separator + saveFileName, saveFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUpdateDir() {
		if (savePath != null) {
			savePath = savePath.trim();
			if (savePath.length() >= 0) {
				if (!savePath.endsWith("/")) {
					savePath += "/";
				}
				File file = new File(savePath);
				if (!file.exists()) {
					// The check on the temp subdirectory below overwrites this result, so
					// isSavePathAvailable ends up describing that subdirectory alone.
					isSavePathAvailable = file.mkdirs();
				} else {
					isSavePathAvailable = file.canWrite();
				}
				File file1 = new File(savePath + tempSavePath);
				if (!file1.exists()) {
					isSavePathAvailable = file1.mkdirs();
				} else {
					isSavePathAvailable = file1.canWrite();
				}
			}
		}
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {

			if (fileUrl == null || "".equals(fileUrl)) {
				System.out.println("fileUrl 为空!!!");
				return;
			}

			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// If the temp directory couldn't be created or written to, the runnable ends
				// without downloading and without sending any handler message.
				if (isSavePathAvailable) {
					tempPath = savePath + tempSavePath + saveFileName + ".tmp";
					System.out.println("Download start!!!");
					URL url = new URL(fileUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(tempPath);
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						System.out.println(numread + "------" + length + "............" + count);
						// read returns -1 at end of stream; the stream is closed and the ".tmp"
						// file moved to its final name before message 0 is sent.
						if (numread <= 0) {
							// download success
							fos.close();
							file.renameTo(new File(savePath + tempSavePath + File.separator + saveFileName));
							mHandler.sendEmptyMessage(0);
							// Setting the flag here ends the loop and also makes isCanceled report
							// true after a normal finish.
							canceled = true;

							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);// click cancel stop downloading.
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	};

	public class DownloadBinder extends Binder {
		public void start() {
			// A new download starts only when no reading thread exists or the last one has
			// finished.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				
				System.out.println("DownloadBinder start!!!");
				
				new Thread() {
					@Override
					public void run() {
						startDownload();
					}
				}.start();
			}
		}

		public void cancel() {
			canceled = true;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}
	}

	private void startDownload() {
		// Clears any earlier cancel or completion, which would otherwise end the new loop after
		// its first chunk.
		canceled = false;
		downloadFile();
	}

	private void downloadFile() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

}
