/*
 * Uploads images and fetches product details, and turns the replies into objects for the UI.
 * uploadImage posts under id 6001 and getProductDetail under 6054. onHttpSuccess switches on that
 * id and yields an image path string or a ProductDetailBean. It always ends in
 * mUIRequestDataCallBack.onHttpSuccess, passing null when parsing found nothing.
 */
package com.norraria.lelailife.factory;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.norraria.lelailife.bitmap.BitmapEncodeUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.ProductDetailBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFactory extends NorrariaFactory {
	public ProductFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestId) {
		case 6001:// 上传图片
			successObject = parseUploadImage(norraRiaHttpResponse.getData());
			break;
		case 6054:// 产品详情
			// Data that StringUtil.isJsonObject rejects leaves successObject null, which is still
			// delivered as success.
			if(StringUtil.isJsonObject(norraRiaHttpResponse.getData())){
				Gson gson = new Gson();
				ProductDetailBean productDetailBean = gson.fromJson(norraRiaHttpResponse.getData(), ProductDetailBean.class);
				successObject = productDetailBean;
			}
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestId, successObject);
	}

	/**
	 * 上传图片
	 */
	public void uploadImage(Bitmap bitmap, String fileName) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Suffix, "jpg");
		DebugUtil.log("source",
				BitmapEncodeUtil.convertIconToString(bitmap));
		// The bitmap travels as a string produced by BitmapEncodeUtil, labelled with a jpg suffix
		// and the image/jpg type.
		params.put(HttpStringConstant.Source,
				BitmapEncodeUtil.convertIconToString(bitmap));
		params.put(HttpStringConstant.Type, "image/jpg");
		params.put(HttpStringConstant.FileName, fileName);
		NorrariaHttpUtil.post(6001,
				"core.uploader", params, 0, mNorrariaHttpCallBack);
	}

	/**
	 * 解析上传图片的结果
	 */
	private String parseUploadImage(String data) {
		// Returns null for empty data, malformed JSON or a missing relative_path. The exception is
		// only printed, so the UI receives a null path as a success.
		String imageUrl = null;
		if (StringUtil.isEmptyString(data))
			return imageUrl;
		try {
			JSONObject jsonObject = new JSONObject(data);
			imageUrl = jsonObject.getString("relative_path");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * 获取产品详情
	 */
	public void getProductDetail(int store_id, int product_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, store_id);
		params.put(HttpStringConstant.ProductId, product_id);
		NorrariaHttpUtil.post(6054,
				"merchant.getStoreProductDetail", params, 0,
				mNorrariaHttpCallBack);

	}
}
