/*
 * Static helpers for app-private internal files, assets and plain file paths. They write and read
 * text, copy bytes in 1024-byte chunks, check whether files exist and delete files. The readers
 * and checkers catch their errors and return "" or false, while the copy methods throw to the
 * caller.
 */
package com.norraria.lelailife.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	/**
	 * Null content writes an empty file. MODE_PRIVATE replaces any existing file, the text is
	 * encoded with the platform default charset, and errors are only printed.
	 */
	public static void write(Context context, String name, String content) {

		try {
			if (content == null) {
				content = "";
			}
			try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE)) {
				fos.write(content.getBytes());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies an asset into private storage. Only src is null-checked; a missing asset makes open
	 * throw an IOException.
	 */
	public static void copyAssertFile(Context context, String src, String fileName)
			throws Exception {
		if (src == null ) {
			throw new Exception("源文件目录或是目标文件目录为空");
		}
		try (InputStream inputStream = context.getAssets().open(src);
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			byte[] fileByte = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(fileByte)) != -1) {
				fos.write(fileByte, 0, len);
			}
			fos.flush();
		}
	}
	
	/**
	 * Copies a file from an absolute path into private storage under fileName, throwing if the
	 * source is missing.
	 */
	public static void copyFile(Context context, String src, String fileName)
			throws Exception {
		if (src == null ) {
			throw new Exception("源文件目录或是目标文件目录为空");
		}
		File file = new File(src);
		if (!file.exists()) {
			throw new Exception("源文件不存在");
		}
		try (FileInputStream fis = new FileInputStream(file);
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			byte[] fileByte = new byte[1024];
			int len = 0;
			while ((len = fis.read(fileByte)) != -1) {
				fos.write(fileByte, 0, len);
			}
			fos.flush();
		}
	}
	
	/**
	 * Returns "" when the file is missing or unreadable, because the exception is swallowed; the
	 * bytes are decoded with the default charset.
	 */
	public static String getFileContent(Context context, String name) {

		String content = "";
		try (FileInputStream fis = context.openFileInput(name)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] fileByte = new byte[1024];
			int len = 0;
			while ((len = fis.read(fileByte)) != -1) {
				bos.write(fileByte, 0, len);
			}
			bos.close();
			byte[] fileByteContent = bos.toByteArray();
			content = new String(fileByteContent);
			System.out.println("......"+content);
		} catch (Exception e) {

		}
		return content;
	}

	/**
	 * Each line is prefixed with a newline, so a file holding "a" and "b" yields "\na\nb". Line
	 * endings become \n, and a non-empty result starts with a newline.
	 */
	public static String getFileContent(File file) {
		String content = "";
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				content += "\n" + line;
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("result---"+content);
		return content;
	}
	
	/**
	 * Creates dest when it is absent and overwrites it otherwise; createNewFile throws if the
	 * parent directory does not exist.
	 */
	public static void copyOneFile(String src, String dest,String fileName)
			throws Exception {
		if (src == null || dest == null) {
			throw new Exception("源文件目录或是目标文件目录为空");
		}
		File srcFile = new File(src);
		if (!srcFile.exists()) {
			throw new Exception("源文件不存在");
		}
		File destFile = new File(dest);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		try (FileInputStream fis = new FileInputStream(srcFile);
				FileOutputStream fos = new FileOutputStream(destFile)) {
			byte[] fileByte = new byte[1024];
			int len = 0;
			while ((len = fis.read(fileByte)) != -1) {
				fos.write(fileByte, 0, len);
			}
			fos.flush();
		}

	}

	
	/**
	 * An empty name gives false without touching the disk.
	 */
	public static boolean checkFileExists(Context context,String name) {
		boolean status;
		if (!name.equals("")) {
			String path = context.getFilesDir() + File.separator + name;
			File newPath = new File(path);
			status = newPath.exists();
		} else
			status = false;
		return status;
	}
	
	/**
	 * Returns true when the path was a regular file at the check; directories and missing paths
	 * give false.
	 */
	public static boolean deleteFileWithPath(String filePath) {
		SecurityManager checker = new SecurityManager();
		File f = new File(filePath);
		checker.checkDelete(filePath);
		if (f.isFile()) {
			f.delete();
			return true;
		}
		return false;

	}
	
	/**
	 * Matches exact names from the app's private file list.
	 */
	public static boolean getfiles(Context context, String fileName) {
		boolean flag = false;
		String[] files = context.fileList();
		for (String name : files) {
			if (name.equals(fileName)) {
				flag = true;
				break;
			}
		}

		return flag;
	}
	
	/**
	 * Prefix match: "data" matches both "data.json" and "database".
	 */
	public static boolean checkFileExit(Context context, String fileName) {
		boolean flag = false;
		try {
			String[] files = context.fileList();
			for (String name : files) {
				if (name.startsWith(fileName)) {
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Probes the asset by opening and immediately closing it; an empty name gives false.
	 */
	public static boolean checkAssetFile(Context context, String fileName) {
		boolean status = false;
		if (!fileName.equals("")) {
			try{ 
				context.getResources().getAssets().open(fileName).close();
				status = true;
			}catch(IOException e){
				status = false;
				e.printStackTrace();
			}
		}
		return status;
	}
}
