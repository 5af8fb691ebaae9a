package com.norraria.lelailife.file;

import android.content.Context;
import android.content.Intent;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file by URL into a local path, resuming after what the file already holds. Progress
 * is broadcast under the caller's action with the extras DownloadFileId (the caller's id),
 * DownloadFileState (-1 failed, 1 a chunk written, 2 done) and DownloadFileLength (the bytes of
 * that chunk).
 */
public class DHDownloadFileByUrl {

	public static final String DownloadFileId = "DownloadFileId";
	public static final String DownloadFileState = "DownloadFileState";
	public static final String DownloadFileLength = "DownloadFileLength";

	public static final int STATE_FAIL = -1;
	public static final int STATE_LOADING = 1;
	public static final int STATE_DONE = 2;

	private static final int TIMEOUT = 15 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private volatile boolean pause;

	/**
	 * true stops a running download after its current chunk; the bytes written so far stay in the
	 * file for the next downloadFile to resume from.
	 */
	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * The length the server gives for the URL, creating the folders of path on the way. 0 when it
	 * is unknown; a failure also broadcasts state -1.
	 */
	public long getUrlFileLength(Context context, String action, String url, String path, int id) {
		HttpURLConnection connection = null;
		try {
			connection = open(url, new File(path));
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("statusCode " + code);
			}
			long length = connection.getContentLength();
			return length < 0 ? 0 : length;
		} catch (Exception e) {
			e.printStackTrace();
			sendState(context, action, id, STATE_FAIL, 0);
			return 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Downloads url into path, appending after the bytes the file already holds (asked for with
	 * a Range header). fileLength is the full size, or 0 when unknown; a file already that long
	 * counts as done at once. Each chunk written is broadcast with state 1 and its size, the end
	 * with state 2, an error with state -1. Runs on the caller's thread.
	 */
	public void downloadFile(Context context, String action, String url, long fileLength,
			String path, int id) {
		File file = new File(path);
		long start = file.exists() ? file.length() : 0;
		if (fileLength > 0 && start >= fileLength) {
			sendState(context, action, id, STATE_DONE, 0);
			return;
		}
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			connection = open(url, file);
			if (start > 0) {
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file, so it is written from the beginning.
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("statusCode " + code);
			}
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			in = connection.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sendState(context, action, id, STATE_LOADING, len);
				if (pause) {
					return;
				}
			}
			sendState(context, action, id, STATE_DONE, 0);
		} catch (Exception e) {
			e.printStackTrace();
			sendState(context, action, id, STATE_FAIL, 0);
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Opens url with the timeouts, creating the folders of file on the way. */
	static HttpURLConnection open(String url, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	static void sendState(Context context, String action, int id, int state, long length) {
		if (context == null || action == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra(DownloadFileId, id);
		intent.putExtra(DownloadFileState, state);
		intent.putExtra(DownloadFileLength, length);
		context.sendBroadcast(intent);
	}

	static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
