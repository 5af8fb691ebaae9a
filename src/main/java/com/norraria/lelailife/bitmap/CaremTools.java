package com.norraria.lelailife.bitmap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norraria.lelailife.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照和相册选图: starts the camera or the album for a result, and in onActivityResult hands the
 * picture to the activity, which implements PhotoBack.
 */
public class CaremTools {

	/** 拍照 */
	public static final int REQUEST_TAKE_PHOTO = 3021;
	/** 相册 */
	public static final int REQUEST_PICK_PHOTO = 3022;

	/**
	 * Album pictures are decoded halved as often as their longer side stays at least this many
	 * pixels, e.g. a 4000 px side is read at 1000 px.
	 */
	private static final int MAX_SIDE = 800;

	private Activity activity;

	public CaremTools(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Receives the picture taken or picked.
	 */
	public interface PhotoBack {
		void getPhoto(Bitmap photo);
	}

	/**
	 * 从相册选取图片
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(activity, "没有找到相册");
		}
	}

	/**
	 * 拍照获取图片; the camera returns its picture in the result's "data" extra.
	 */
	public void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(activity, "没有找到相机");
		}
	}

	/**
	 * Hands the picture of a camera or album result to the PhotoBack; other results are left
	 * alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			Bundle extras = data.getExtras();
			Object object = extras == null ? null : extras.get("data");
			if (object instanceof Bitmap) {
				photo = (Bitmap) object;
			}
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			photo = decodeUri(data.getData());
		} else {
			return;
		}
		if (photo == null) {
			ToastUtil.showToast(activity, "获取图片失败");
			return;
		}
		if (activity instanceof PhotoBack) {
			((PhotoBack) activity).getPhoto(photo);
		}
	}

	private Bitmap decodeUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			int side = Math.max(options.outWidth, options.outHeight);
			while (side / (sampleSize * 2) >= MAX_SIDE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
