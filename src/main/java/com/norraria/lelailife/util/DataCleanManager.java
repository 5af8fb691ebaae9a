package com.norraria.lelailife.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 本应用数据清除管理器: sizes of cache folders and the removal of cached files and databases.
 */
public class DataCleanManager {

	/**
	 * 清除自定义路径下的文件: deletes every file under the folder and keeps the folder itself.
	 * A null path or a missing folder does nothing.
	 */
	public static void cleanCustomCache(String filePath) {
		if (StringUtil.isEmptyString(filePath)) {
			return;
		}
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * 按名字清除本应用数据库
	 */
	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * Total bytes of a file, or of every file under a folder; 0 when it does not exist.
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化单位, e.g. 0 gives "0 B", 1536 gives "1.50 KB" and 3145728 gives "3.00 MB".
	 */
	public static String formatFileSize(long size) {
		if (size <= 0) {
			return "0 B";
		}
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value = value / 1024;
			unit++;
		}
		if (unit == 0) {
			return size + " B";
		}
		return new DecimalFormat("0.00").format(value) + " " + units[unit];
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
