/*
 * Uploads bitmaps as encoded strings and asks the server for app version data, passing each reply
 * to the UI callback. Both upload methods post to core.uploader under id 6001 and differ only in
 * suffix, MIME type and encoder. For id 6001, onHttpSuccess pulls relative_path out of the reply.
 * update posts under id 6052, and its raw data string goes to the UI unchanged.
 */
package com.norraria.lelailife.factory;

import android.graphics.Bitmap;

import com.norraria.lelailife.bitmap.BitmapEncodeUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileFactory extends NorrariaFactory {

	public FileFactory(UIRequestDataCallBack mUIRequestDataCallBack) {
		super(mUIRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestId,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object resultObject = null;
		switch (requestId) {
		case 6001:
			resultObject = parseUploadImage(norraRiaHttpResponse.getData());
			break;
		case 6052:
			resultObject = norraRiaHttpResponse.getData();
			break;
		}
		// Request ids other than 6001 and 6052 reach the UI with a null result.
		mUIRequestDataCallBack.onHttpSuccess(requestId, resultObject);
	}
	
	/**
	 * Description : 上传图片
	 */
	
	public void uploadImageJPG(Bitmap bitmap, String filename) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Suffix, "jpg");
		// The image travels inside the parameter map as a string built by BitmapEncodeUtil,
		// together with its suffix, MIME type and name.
		params.put(HttpStringConstant.Source, BitmapEncodeUtil.convertIconToString(bitmap));
		params.put(HttpStringConstant.Type, "image/jpg");
		params.put(HttpStringConstant.FileName, filename);
		NorrariaHttpUtil.post(
				6001, 
				"core.uploader", 
				params, 
				0, 
				mNorrariaHttpCallBack);
	}

	/**
	 * Description : 上传图片png
	 */

	public void uploadImagePNG(Bitmap bitmap, String filename) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Suffix, "png");
		// This uses the PNG encoder so that the encoded data matches the png suffix and image/png
		// type sent with it.
		params.put(HttpStringConstant.Source, BitmapEncodeUtil.convertPngIconToString(bitmap));
		params.put(HttpStringConstant.Type, "image/png");
		params.put(HttpStringConstant.FileName, filename);
		NorrariaHttpUtil.post(
				6001,
				"core.uploader",
				params,
				0,
				mNorrariaHttpCallBack);
	}


	/**
	 * Description : 上传图片，解析返回值
	 */
	
	private String parseUploadImage(String data){
		// Returns null for empty data, unparsable JSON or a missing relative_path key, since
		// getString throws when the key is absent. In each of these cases the UI receives a
		// success carrying null.
		String relactivePath = null;
		if(!StringUtil.isEmptyString(data)){
			try {
				JSONObject jsonObject = new JSONObject(data);
				relactivePath = jsonObject.getString("relative_path");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return relactivePath;
	}


	public void update(String code, String version) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Platform and Channel are fixed here; only code and version change from call to call.
		params.put(HttpStringConstant.Platform, 1);
		params.put(HttpStringConstant.Channel, 3);
		params.put(HttpStringConstant.Code, code);
		params.put(HttpStringConstant.Version, version);
		NorrariaHttpUtil.post(
				6052, "contacts.getAppVersion",
				params, 0, mNorrariaHttpCallBack);
	}
}
