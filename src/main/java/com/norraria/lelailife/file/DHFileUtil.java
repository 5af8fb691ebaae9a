/*
 * Finds a writable external storage root and builds app folders under it, saving each folder's
 * chosen name in ValueStorage so later calls reuse it. It also copies assets or streams into files
 * and keeps a map from url to local path in SharedPreferences. getAppDir and getApp2Dir both end
 * up in getSdDir, so every folder lookup rescans storage.
 */
package com.norraria.lelailife.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.norraria.lelailife.util.ValueStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DHFileUtil
{
	/**
	 * Name of the SharedPreferences file that holds the url to path map used by saveUrlFilePath
	 * and getUrlFilePath.
	 */
	public static final String UrlFilePath = "UrlFilePath4";

	/**
	 * Returns the external storage root when it is readable and writable and a fixed probe
	 * subfolder under it exists or can be made. Otherwise it returns the first writable child of
	 * /mnt/, then of /, whose lowercased path contains sdcard or storage, or null if none match.
	 */
	@SuppressLint("DefaultLocale")
	public static String getSdDir()
	{
		File f = Environment.getExternalStorageDirectory().getAbsoluteFile();

		String result = null;
		if (f.canRead() && f.canWrite())
		{
			result = f.getAbsolutePath().toString();
			String temp = (result + "/llllllll");
			f = new File(temp);
			if (f.exists())
			{
				return result;
			} else
			{
				// If mkdirs fails, the method goes on to the directory scans instead of returning
				// the root.
				boolean isCreate = f.mkdirs();
				if (isCreate)
				{
					return result;
				}
			}
		}
		String rootFile = "/mnt/";
		f = new File(rootFile);
		File[] fs = f.listFiles();
		// listFiles gives null when a folder cannot be listed, so a null array is treated as
		// having no children.
		int fsLength = fs == null ? 0 : fs.length;
		for (int i = 0; i < fsLength; i++)
		{
			File fi = fs[i];
			if (fi.isDirectory() && fi.canWrite())
			{
				result = fi.getAbsolutePath();
				if (result.toLowerCase().contains("sdcard")
						|| result.toLowerCase().contains("storage"))
				{
					return result;
				}
			}
		}
		rootFile = "/";
		f = new File(rootFile);
		fs = f.listFiles();
		fsLength = fs == null ? 0 : fs.length;
		for (int i = 0; i < fsLength; i++)
		{
			File fi = fs[i];
			if (fi.isDirectory() && fi.canWrite())
			{
				if (fi.isDirectory() && fi.canWrite())
				{
					result = fi.getAbsolutePath();
					if (result.toLowerCase().contains("sdcard")
							|| result.toLowerCase().contains("storage"))
					{
						return result;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the folder name stored under key dir, defaulting to dir, and tries to create it. On
	 * failure it retries once with dir plus the time in seconds, e.g. app at 5000 ms becomes app5.
	 * The last name tried is saved even if both attempts fail, and null is returned in that case.
	 */
	public static String getAppDir(String dir)
	{
		String diaker_appDir = ValueStorage.getString(dir, dir);
		diaker_appDir = diaker_appDir == null ? dir : diaker_appDir;

		String tempDir = getAppDirTemp(diaker_appDir);
		if (tempDir == null)
		{
			diaker_appDir = dir + (System.currentTimeMillis() / 1000);
			tempDir = getAppDirTemp(diaker_appDir);
		}
		ValueStorage.put(dir, diaker_appDir);
		return tempDir;
	}

	/**
	 * Returns null when there is no storage root or mkdirs fails, and returns the path unchanged
	 * when the folder already exists.
	 */
	private static String getAppDirTemp(String appDir)
	{
		String temp = null;
		String sdPath = getSdDir();
		if (sdPath == null)
		{
			// 没有SD卡
			return null;
		} else
		{
			temp = sdPath + "/" + appDir;
			File file = new File(temp);
			if (!file.exists())
			{
				boolean createResult = file.mkdirs();
				if (!createResult)
				{
					temp = null;
				}
			}
		}
		return temp;
	}

	// 在应用目录下创建文件夹
	public static String getApp2Dir(String dir, String dir2)
	{
		// Same rename-and-save scheme as getAppDir, keyed by dir2 and created inside the folder
		// that getAppDir(dir) resolves, so the parent may also be created or renamed on each call.
		String diaker_appDir = ValueStorage.getString(dir2, dir2);
		diaker_appDir = diaker_appDir == null ? dir2 : diaker_appDir;

		String tempDir = getApp2DirTemp(dir, diaker_appDir);
		if (tempDir == null)
		{
			diaker_appDir = dir2 + (System.currentTimeMillis() / 1000);
			tempDir = getApp2DirTemp(dir, diaker_appDir);
		}
		ValueStorage.put(dir2, diaker_appDir);
		return tempDir;
	}

	// 在app目录下建立文件夹
	public static String getApp2DirTemp(String appDir, String dir)
	{
		String temp = getAppDir(appDir) + "/" + dir;
		File file = new File(temp);
		if (!file.exists())
		{
			boolean createResult = file.mkdirs();
			if (!createResult)
			{
				temp = null;
			}
		}
		return temp;
	}

	// DCIM下的应用目录,不可读写时返回null
	public static String getMyDCIMPath(String appDir)
	{
		// The mkdirs result is not used; the read/write check below alone decides whether null is
		// returned.
		String filePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		filePath += "/" + appDir;
		File f = new File(filePath);
		if (!f.exists())
		{
			f.mkdirs();
		}
		if (!f.canRead() || !f.canWrite())
		{
			filePath = null;
		}
		return filePath;
	}

	public static boolean copyFile(Context context, String assetpath,
			String filePath)
	{
		boolean result = false;
		try
		{
			File file = new File(filePath);
			if (file.exists())
			{
				file.delete();
			}
			InputStream is = context.getAssets().open(assetpath);
			result = copyFile(is, filePath);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes any existing file first so old content never survives. Returns false without reading
	 * when the new file is not writable. Both streams are closed before the method returns.
	 */
	public static boolean copyFile(InputStream is, String filePath)
			throws IOException
	{
		boolean result = false;
		FileOutputStream fos = null;
		try
		{
			File file = new File(filePath);
			if (file.exists())
			{
				file.delete();
			}
			file.createNewFile();
			if (file.canWrite())
			{
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read signals end of stream.
				int ret = is.read(buf);// 从输入流读取到buf中
				while (ret > 0)
				{
					fos.write(buf, 0, ret);
					ret = is.read(buf);
				}
				fos.flush();
				result = true;
			}
		} finally
		{
			// The nested finally closes the input stream even when closing the output stream
			// throws.
			try
			{
				if (fos != null)
				{
					fos.close();// 关闭文件输出流
				}
			} finally
			{
				is.close();// 关闭输入流
			}
		}
		return result;
	}
	// 保存url对应的文件路径
	public static void saveUrlFilePath(Context context,String url,String paht){
		SharedPreferences sp=context.getSharedPreferences(DHFileUtil.UrlFilePath, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(url, paht);
		edit.commit();
	}
	// 获取url对应的文件路径
	public static String getUrlFilePath(Context context,String url){
		String filePath=null;
		// Null url or context, or a url with no saved entry, gives null.
		if(url!=null&&context!=null){
		SharedPreferences sp=context.getSharedPreferences(DHFileUtil.UrlFilePath, Context.MODE_PRIVATE);
		filePath=sp.getString(url, null);
		}
		return filePath;
	}
}
