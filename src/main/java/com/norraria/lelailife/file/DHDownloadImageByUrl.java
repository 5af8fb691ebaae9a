package com.norraria.lelailife.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a picture into its cache file. The bytes go to a temporary file that is renamed to
 * the path only once complete, so a cache file is never half written. While a URL is being
 * fetched it is listed in DownloadImageTasks; a second request for the same URL waits for that
 * download instead of starting another.
 */
public class DHDownloadImageByUrl {

	/** URLs being downloaded now, each with the lock its waiters wait on. */
	public static final ConcurrentHashMap<String, Object> DownloadImageTasks = new ConcurrentHashMap<String, Object>();

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Fetches url into path and returns when the file is there or the download failed. The
	 * outcome is broadcast under action with DownloadFileId (id) and DownloadFileState (2 done,
	 * -1 failed).
	 */
	public void downloadImage(Context context, String action, String url, String path, int id) {
		Object lock = new Object();
		Object running = DownloadImageTasks.putIfAbsent(url, lock);
		if (running != null) {
			waitFor(url, running);
			DHDownloadFileByUrl.sendState(context, action, id,
					new File(path).exists() ? DHDownloadFileByUrl.STATE_DONE : DHDownloadFileByUrl.STATE_FAIL, 0);
			return;
		}
		boolean success = false;
		try {
			success = fetch(url, path);
		} finally {
			synchronized (lock) {
				DownloadImageTasks.remove(url);
				lock.notifyAll();
			}
		}
		DHDownloadFileByUrl.sendState(context, action, id,
				success ? DHDownloadFileByUrl.STATE_DONE : DHDownloadFileByUrl.STATE_FAIL, 0);
	}

	private static void waitFor(String url, Object lock) {
		synchronized (lock) {
			while (DownloadImageTasks.get(url) == lock) {
				try {
					lock.wait(TIMEOUT);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static boolean fetch(String url, String path) {
		File file = new File(path);
		File temp = new File(path + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = DHDownloadFileByUrl.open(url, file);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("statusCode " + code);
			}
			in = connection.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DHDownloadFileByUrl.close(in);
			DHDownloadFileByUrl.close(out);
			if (temp.exists()) {
				temp.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
