/*
 * Binds images to ImageViews from a local file or a remote URL, and caches downloads on disk under
 * a name built from the MD5 of the URL. Every public overload ends in the five-argument
 * setImageBitmap. That method decodes the cached file directly when it exists and no download for
 * the URL is running. Otherwise it shows a placeholder, records a weak reference to the view under
 * the URL in url4ImageViews and starts a LoadImageThread, whose posted message makes handler
 * decode the file into each waiting view.
 */
package com.norraria.lelailife.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.constant.SettingConstant;
import com.norraria.lelailife.file.DHDownloadImageByUrl;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapUtil {
	/**
	 * Pending views per requested URL, newest first. Weak references let a view be collected while
	 * its download runs, and detachImageView keeps each view listed under at most one URL.
	 */
	private static HashMap<String, ArrayList<WeakReference<ImageView>>> url4ImageViews = new HashMap<String, ArrayList<WeakReference<ImageView>>>();
	
	public static void setImageBitmap(ImageView imageView,String imageUrlOrPath){
		setImageBitmap(imageView, imageUrlOrPath, 0);
	}
	
	public static void setImageBitmap(ImageView imageView,String imageUrlOrPath,int resId){
		setImageBitmap(imageView, imageUrlOrPath, null, resId);
	}
	
	public static void setImageBitmap(ImageView imageView,String imageUrlOrPath,int resId,int height){
		setImageBitmap(imageView, imageUrlOrPath, null, resId, height);
	}
		
	public static void setImageBitmap(ImageView imageView,String imageUrlOrPath,Bitmap defaultBitmap,int resId){
		setImageBitmap(imageView, imageUrlOrPath, defaultBitmap, resId, 0);
	}
	
	/**
	 * height is the decode target passed to BitmapDecodeUtil. It is also kept in the view's tag so
	 * handler later decodes the downloaded file at the same height.
	 */
	public static void setImageBitmap(ImageView imageView,String imageUrlOrPath,Bitmap defaultBitmap,int resId,int height){
		try {
			
			if(imageView != null){
				detachImageView(imageView);
				// The strings "0" and "null" count as no image, so the fallback branch below shows
				// only a placeholder.
				if(!StringUtil.isEmptyString(imageUrlOrPath) && !imageUrlOrPath.equals("0") && !imageUrlOrPath.equals("null")){
					String imagePath = getImagePath(imageUrlOrPath);
					if(!StringUtil.isEmptyString(imagePath)){
						File f = new File(imagePath);
						// A file whose URL is still in DownloadImageTasks is not decoded here; the
						// view waits for the handler instead.
						if(f.exists() && !DHDownloadImageByUrl.DownloadImageTasks.containsKey(imageUrlOrPath)){
							Bitmap bitmap = BitmapDecodeUtil.decodeBitmap(imagePath, height);
							if(bitmap != null && !bitmap.isRecycled()){
								imageView.setImageBitmap(bitmap);
								return;
							}
						}
						
						//得到默认图片之后，开始下载图片；
						imageView.setTag(Integer.valueOf(height));
						// Placeholder order while loading: a usable defaultBitmap wins, then resId
						// -1 clears the view, 0 uses the application default, and any other value
						// is decoded as a resource.
						if(defaultBitmap != null && !defaultBitmap.isRecycled()){
							imageView.setImageBitmap(defaultBitmap);
						} else if(resId == -1){
							imageView.setImageBitmap(null);
						} else if(resId == 0){
							imageView.setImageBitmap(NorrariaLifeApplication.defaultBitmap);
						} else{
							imageView.setImageBitmap(BitmapDecodeUtil.decodeResIdBitmap(NorrariaLifeApplication.appContext, resId));
						}
						
						// With the NO_IMG_TYPE setting on, the placeholder stays and no download
						// is registered or started.
						if(!ValueStorage.getBoolean(SettingConstant.NO_IMG_TYPE, false)){
							ArrayList<WeakReference<ImageView>> imageViews = url4ImageViews.get(imageUrlOrPath);
							if(imageViews == null){
								imageViews = new ArrayList<WeakReference<ImageView>>();
								url4ImageViews.put(imageUrlOrPath, imageViews);
							}
							imageViews.add(0, new WeakReference<ImageView>(imageView));
							// The action "l" and id 0 are passed unchanged to
							// DHDownloadImageByUrl.downloadImage.
							setImageBitmap(imageView, imageUrlOrPath, imagePath, "l", 0);
						}
					}
				} else {
					// Unlike the loading branch, resId -1 is checked before defaultBitmap, so -1
					// clears the view even when a default bitmap is given.
					if(resId == -1){
						imageView.setImageBitmap(null);
					} else if(defaultBitmap != null && !defaultBitmap.isRecycled()) {
						imageView.setImageBitmap(defaultBitmap);
					} else if(resId == 0){
						imageView.setImageBitmap(NorrariaLifeApplication.defaultBitmap);
					} else {
						imageView.setImageBitmap(BitmapDecodeUtil.decodeResIdBitmap(NorrariaLifeApplication.appContext, resId));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A resId of 0 is ignored and the view keeps its current image.
	 */
	public static void setImageBitmap(ImageView imageView,int resId){

		if(imageView != null && resId != 0){
			try {
				Bitmap bitmap = BitmapDecodeUtil.decodeResIdBitmap(NorrariaLifeApplication.appContext, resId);
				if(bitmap != null && !bitmap.isRecycled())
					imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	
	public static void setImageBitmap(ImageView imageView,String rootUrl,String imageUrlOrPath){
		if(imageView != null && rootUrl != null && imageUrlOrPath != null)
			setImageBitmap(imageView, getAbsoluteUrl(rootUrl, imageUrlOrPath));
	}
	
	private static void setImageBitmap(ImageView imageView,String imageUrl,String imagePath,String action, int id){
		if(imageView != null && imageUrl != null){
			new LoadImageThread(NorrariaLifeApplication.appContext, imageUrl, imagePath, action, id).start();
		}
	}
	
	/**
	 * Walks each list backwards so that removing by index does not skip the entry after a removed
	 * one.
	 */
	private static void detachImageView(ImageView imageView){
		for(ArrayList<WeakReference<ImageView>> views : url4ImageViews.values()){
			for(int i = views.size() - 1; i >= 0; i--){
				WeakReference<ImageView> ref = views.get(i);
				if(ref != null && ref.get() == imageView){
					views.remove(i);
				}
			}
		}
	}
	
	/**
	 * Plain concatenation with no separator is added, so rootUrl must already end where
	 * imageUrlOrPath begins; either argument being null gives null.
	 */
	public static String getAbsoluteUrl(String rootUrl,String imageUrlOrPath){
		String imageUrl = null;
		if(rootUrl != null && imageUrlOrPath != null)
			imageUrl = rootUrl + imageUrlOrPath;
		return imageUrl;
	}
	
	/**
	 * A value starting with "/" is taken as a local path and returned as is. Any other value maps
	 * to the MD5 of the whole string plus its last extension inside the app's .pic folder, e.g. a
	 * URL ending "a.png" becomes <md5>.png. Values without a dot return null, and the caller then
	 * sets nothing on the view.
	 */
	public static String getImagePath(String imageUrlOrPath){
		if(imageUrlOrPath == null || !imageUrlOrPath.contains(".")){
			return null;
		}
		
		if(imageUrlOrPath.startsWith("/")){
			return imageUrlOrPath;
		} else{
		    String url = "";
			if(imageUrlOrPath.contains(".")){
				url = MD5Util.MD5String(imageUrlOrPath)+imageUrlOrPath.substring(imageUrlOrPath.lastIndexOf("."));
			} else {
				url = MD5Util.MD5String(imageUrlOrPath);
			}
			return (DHFileUtil.getApp2Dir("lelailife", ".pic")+"/"+url);
		}
	}
	
	
	/**
	 * Runs one download off the calling thread and then notifies handler with the URL as the
	 * message object.
	 */
	static class LoadImageThread extends Thread{
		private Context mContext;
		private String mImageUrl;
		private String mImagePath;
		private DHDownloadImageByUrl dhDownloadImageByUrl;
		private String mAction;
		private int mId;
		public LoadImageThread(Context context,String imageUrl,String imagePath,String action, int id){
			mContext = context;
			mImageUrl = imageUrl;
			mImagePath = imagePath;
			dhDownloadImageByUrl = new DHDownloadImageByUrl();
			mAction = action;
			mId = id;
		}

		@Override
		public void run() {
			// For a local "/" path the URL equals the path, so nothing is downloaded and no
			// message is posted.
			if(mContext != null && mImageUrl != null && mImagePath != null && mAction != null && !mImageUrl.equals(mImagePath)){
				Message message = new Message();
				message.what = 100001;
				message.obj = mImageUrl;
				dhDownloadImageByUrl.downloadImage(mContext,mAction, mImageUrl, mImagePath, mId);
				// The message is sent after downloadImage returns, whatever its outcome; handler
				// finds out whether the file is usable by trying to decode it.
				handler.sendMessage(message);
			}
		}
		
	}
	
	/**
	 * Created with no explicit Looper, so it runs on the looper of the thread that first
	 * initializes BitmapUtil.
	 */
	private static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100001:
				Object obj = msg.obj;
				if(obj != null){
					String urlPath = obj.toString();
					if(urlPath != null){
						ArrayList<WeakReference<ImageView>> imageViews = url4ImageViews.get(urlPath);
						if(imageViews != null){
							WeakReference<ImageView> imageViewWeakReference;
							int size = imageViews.size();
							// Drains the list from the front. The URL entry is removed only once
							// the list is empty, and a failed decode breaks out, leaving the
							// remaining views and the entry in place.
							while(true){
								if(size <= 0){
									url4ImageViews.remove(urlPath);
									break;
								}
								imageViewWeakReference = imageViews.remove(0);
								size = imageViews.size();
								if(imageViewWeakReference != null){
									ImageView imageView = imageViewWeakReference.get();									
									if(imageView != null){
										String imagePath = urlPath;
										// Keys starting with "http" are mapped to their cache
										// file; any other key is decoded as a path directly.
										if(urlPath.startsWith("http")){
											imagePath = getImagePath(urlPath);
										}
										
										int height = 0;
										try {
											Object tagObj = imageView.getTag();
											if(tagObj != null)
												height = StringUtil.str2Int(tagObj.toString());
											
											Bitmap bitmap = BitmapDecodeUtil.decodeBitmap(imagePath, height);
											if(bitmap != null && !bitmap.isRecycled()){
												imageView.setImageBitmap(bitmap);
											} else{
												break;
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
			
			
		}
		
	};
	
}
