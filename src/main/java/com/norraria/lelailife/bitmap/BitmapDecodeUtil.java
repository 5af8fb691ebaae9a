/*
 * Decodes bitmaps from raw resources, assets and file paths, using a separate static cache of
 * SoftReferences for each source, keyed by resource id or path. A cached entry is reused only
 * while its reference still holds a bitmap that has not been recycled; otherwise the image is
 * decoded again and stored. Some methods set the sample size from the byte size (bytes divided by
 * 1 MiB, or by 14 KiB). Others compare the bounds from a bounds-only decode with a target size.
 * Helpers also read EXIF rotation and rotate bitmaps.
 */
package com.norraria.lelailife.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapDecodeUtil {
	/**
	 * decodeBitmap and decodeBitmapRGB_565 both write imagePathBitmaps, so either can return a
	 * bitmap the other decoded.
	 */
	public static SparseArray<SoftReference<Bitmap>> resIdBitmaps = new SparseArray<SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> imageAssetPathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> imagePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> facePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> imagePathSmallerBitmaps = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * dataLength * dataLength is 1 MiB, the divisor for the size-based sample rates.
	 */
	private static final int dataLength = 1024;
	
	public static Bitmap decodeResIdBitmap(Context context, int resId)
			throws IOException {
		Bitmap bitmap;
		SoftReference<Bitmap> bitmapSoftReference = resIdBitmaps.get(resId);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		InputStream fs = context.getResources().openRawResource(resId);
		if (fs == null) {
			return null;
		}
		// For example, a 2,500,000-byte stream gives 2, so it is subsampled. Anything under 2 MiB
		// gives 0 or 1 and is decoded at full size.
		int value = fs.available() / (dataLength * dataLength);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = value;
		if (value > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		// A null result is cached too, but its reference yields null, so the next call decodes
		// again.
		resIdBitmaps.put(resId, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
	
	public static Bitmap decodeAssetBitmap(Context context, String imageAssetPath)
			throws IOException {
		Bitmap bitmap = null;
		// A null path returns null before any cache lookup.
		if (imageAssetPath == null) {
			return bitmap;
		}
		SoftReference<Bitmap> bitmapSoftReference = imageAssetPathBitmaps
				.get(imageAssetPath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		InputStream fs = context.getAssets().open(imageAssetPath);
		if (fs == null) {
			return null;
		}
		int value = fs.available() / (dataLength * dataLength);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = value;
		if (value > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		imageAssetPathBitmaps.put(imageAssetPath,
				new SoftReference<Bitmap>(bitmap));
		return bitmap;

	}

	/**
	 * 得到缓存中的图片
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Bitmap getCacheBitmap4ImagePath(String imagePath) {
		Bitmap bitmap = null;
		// Only looks in the cache and never decodes. A path without "/" always gives null.
		if (imagePath != null && imagePath.contains("/")) {
			SoftReference<Bitmap> bitmapSoftReference = imagePathBitmaps
					.get(imagePath);
			if (bitmapSoftReference != null) {
				bitmap = bitmapSoftReference.get();
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	public static Bitmap decodeBitmap(String imagePath) throws IOException {
		// The default target width is 640px.
		return decodeBitmap(imagePath, 640);
	}

	/**
	 * 解码图片
	 * 
	 * @param imagePath
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeBitmap(String imagePath, int width)
			throws IOException {
		Bitmap bitmap;
		// 先在缓存中获取
		if (imagePath != null && imagePath.contains("/")) {
			SoftReference<Bitmap> bitmapSoftReference = imagePathBitmaps
					.get(imagePath);
			if (bitmapSoftReference != null) {
				bitmap = bitmapSoftReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}
			File file = new File(imagePath);
			if (!file.exists()) {
				return null;
			}
			InputStream fs = new FileInputStream(file);
			// A width of zero or less falls back to 640, so setBitmapOption never divides by zero.
			BitmapFactory.Options options = setBitmapOption(imagePath, width <= 0 ? 640 : width);
			bitmap = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			// The key is the path alone, so a later call with a different width gets this bitmap
			// back while it stays cached.
			imagePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));
		} else {
			return null;
		}

		return bitmap;
	}
	
	/**
	 * 解码图片
	 * 
	 * @param imagePath
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeBitmap4Wx(String imagePath)
			throws IOException {
		Bitmap bitmap;
		if (imagePath != null && imagePath.contains("/")) {
			File file = new File(imagePath);
			if (!file.exists()) {
				return null;
			}
			// The sample rate is the file length over 14 KiB, so a 70 KiB file decodes at rate 5.
			// This method never caches.
			int value = (int) (file.length() / (14 * dataLength));
			InputStream fs = new FileInputStream(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = value;
			if (value > 1) {
				bitmap = BitmapFactory.decodeStream(fs, null, options);
			} else {
				bitmap = BitmapFactory.decodeStream(fs);
			}
			fs.close();
		} else {
			return null;
		}

		return bitmap;
	}

	
	/**
	 * 解码图片(主用于图片的展示)
	 * 
	 * @param imagePath
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeBitmapRGB_565(String imagePath)
			throws IOException {
		Bitmap bitmap;
		if (imagePath != null && imagePath.contains("/")) {
			File file = new File(imagePath);
			if (!file.exists()) {
				return null;
			}

			// Like decodeBitmap2Smaller, but RGB_565, and a rate of 0 or 1 is forced to 1.
			int value = Integer.valueOf((int) (file.length() / (dataLength * dataLength)));
			InputStream fs = new FileInputStream(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = value;
			if (value > 1) {
				bitmap = BitmapFactory.decodeStream(fs, null, options);
			} else {
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(fs, null, options);
			}
			fs.close();
			imagePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));
		} else {
			return null;
		}

		return bitmap;
	}

	/**
	 * There is no "/" check here, and a missing file throws FileNotFoundException from the stream
	 * constructor. Every decode uses a fixed sample of 2.
	 */
	public static Bitmap decodeFaceBitmap(String imagePath) throws IOException {
		Bitmap bitmap;
		// 先在缓存中获取
		SoftReference<Bitmap> bitmapSoftReference = facePathBitmaps
				.get(imagePath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		InputStream fs = new FileInputStream(imagePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		bitmap = BitmapFactory.decodeStream(fs, null, options);
		fs.close();
		facePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));

		return bitmap;
	}

	/**
	 * Maps the three EXIF rotate tags to 90, 180 or 270. Any other tag, or a read error, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Bitmap returnBm = null;
		if (bitmap == null) {
			return null;
		}
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// Unless it is returned as is, the input bitmap is recycled here and must not be drawn or cached after this call.
		if (returnBm != bitmap) {
			bitmap.recycle();
		}
		return returnBm;
	}

	public static Bitmap getBitmap(String filePath, int outWidth, int outHeight) {
		return readBitmapAutoSize(filePath, outWidth, outHeight);
	}

	/**
	 * Returns null when any exception occurs while reading or decoding, after printing it.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		Bitmap bitmapTemp = null;
		InputStream fs = null;
		try {
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth,
					outHeight);
			fs = new FileInputStream(filePath);
			bitmapTemp = BitmapFactory.decodeStream(fs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmapTemp;
	}

	/**
	 * Runs a bounds-only decode to get the size without pixels, then uses ceiling division on each
	 * axis and takes the larger rate. For example, 3000x2000 against 640x480 gives 5 and 5, so the
	 * rate is 5. If any dimension is zero, the rate stays 1.
	 */
	private static BitmapFactory.Options setBitmapOption(String file,
			int width, int height) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, opt);
		if (bitmap != null) {
			bitmap.recycle();
		}
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;

		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			if (outWidth > width || outHeight > height) {
				int sampleSizeWidth = outWidth / width;
				if (outWidth % width != 0) {
					sampleSizeWidth++;
				}
				int sampleSizeHeight = outHeight / height;
				if (outHeight % height != 0) {
					sampleSizeHeight++;
				}
				opt.inSampleSize = (sampleSizeWidth > sampleSizeHeight) ? sampleSizeWidth
						: sampleSizeHeight;
			}
		}
		// Bounds-only mode is switched off so the caller can use these options for a real decode.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * 不旋转处理，缩放处理
	 * 
	 * @param file
	 * @param width
	 * @return
	 */
	private static BitmapFactory.Options setBitmapOption(String file, int width) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, opt);
		if (bitmap != null) {
			bitmap.recycle();
		}
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		if (outWidth != 0 && outHeight != 0 && width != 0) {
			if (outWidth > width) {
				int sampleSize = outWidth / width;
				if (outWidth % width != 0) {
					sampleSize++;
				}
				opt.inSampleSize = sampleSize;
			}
		}
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static Bitmap decodeBitmap2Smaller(String fileName)
			throws IOException {
		Bitmap bitmapSmall;
		// 先在缓存中获取
		if (fileName == null || !fileName.contains("/")) {
			return null;
		}

		SoftReference<Bitmap> bitmapSoftReference = imagePathSmallerBitmaps
				.get(fileName);
		if (bitmapSoftReference != null) {
			bitmapSmall = bitmapSoftReference.get();
			if (bitmapSmall != null && !bitmapSmall.isRecycled()) {
				return bitmapSmall;
			}
		}

		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		// Chooses a sample rate from the size in MiB, then scales the result to two-thirds
		// (1200x900 becomes 800x600). The scaled copy is cached under the file name.
		int value = Integer.valueOf((int) (file.length() / (dataLength * dataLength)));
		InputStream fs = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = value;
		Bitmap bitmap;
		if (value > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		if (bitmap == null) {
			return null;
		}
		bitmapSmall = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, true);
		imagePathSmallerBitmaps.put(fileName, new SoftReference<Bitmap>(
				bitmapSmall));
		// The intermediate bitmap is recycled once the scaled copy exists; only the copy is cached
		// and returned.
		bitmap.recycle();
		return bitmapSmall;
	}
}
