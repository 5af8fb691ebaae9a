/*
 * Requests a paged list of reviews and turns the reply into a NorrariaPageInfo that holds Review
 * objects. getReviewList posts under request id 6051 with the HTTP callback inherited from
 * NorrariaFactory. The reply comes back through onHttpSuccess, which parses it with
 * getNorrariaPageInfoData and hands the page to the UI callback.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.review.Review;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateOrderFactory extends NorrariaFactory {

	public EvaluateOrderFactory(UIRequestDataCallBack mUIRequestDataCallBack) {
		super(mUIRequestDataCallBack);
	}

	
	@Override
	public void onHttpSuccess(int requestId,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object resultObject = null;
		switch (requestId) {
		case 6051:
			resultObject = getNorrariaPageInfoData(requestId, norraRiaHttpResponse.getData());
			// A null result means parsing failed and the failure was already reported, so
			// returning here stops the UI from also getting a success.
			if(resultObject == null){
				return;
			}
			// Only the first page is stamped with the server time from the response. For example,
			// currentPage 1 gets the time and page 2 keeps whatever the parser left.
			if(resultObject != null && ((NorrariaPageInfo)resultObject).getCurrentPage() == 1 ){
				((NorrariaPageInfo)resultObject).setTime( norraRiaHttpResponse.getTime());
			}
			break;
		}
		
		// Any request id other than 6051 reaches the UI with a null result.
		mUIRequestDataCallBack.onHttpSuccess(requestId, resultObject);
	}
	
	public void getReviewList(String review_type,int store_id,int product_id,int page,int filter_rating,int filter_image){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.ReviewType, review_type);
		params.put(HttpStringConstant.StoreId, store_id);
		params.put(HttpStringConstant.ProductId, product_id);
		params.put(HttpStringConstant.Page, page);
		// A rating of 0 leaves the rating filter key out of the request, while the image filter is
		// always sent, even when it is 0.
		if(filter_rating !=0){
			params.put(HttpStringConstant.FileEvaState, filter_rating);
		}
		params.put(HttpStringConstant.FileEvaImg, filter_image);
		NorrariaHttpUtil.post(6051, "review.getReviewsList", params, 1, mNorrariaHttpCallBack);
	}
	
	/**
	 * After a parse error this reports a failure with status 0 and returns null; onHttpSuccess
	 * then forwards no success.
	 */
	private NorrariaPageInfo getNorrariaPageInfoData(int requestCode , String  jsonData){
		NorrariaPageInfo norrariaPageInfo = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// getJSONObject throws JSONException when "pagination" is absent or not an object,
			// which sends control to the catch.
			norrariaPageInfo = NorrariaPageInfo.parseNorrariaPageInfo(jsonObject.getJSONObject("pagination"));
			Gson gson = new Gson();
			Type listType = new TypeToken<List<Review>>() {}.getType(); 
			// getString yields the list's JSON text, which Gson maps to List<Review> through the
			// generic type captured by the TypeToken.
			List<Review> reviews = gson.fromJson(jsonObject.getString("reviews_list"),listType);
			norrariaPageInfo.setData(reviews);

		} catch (JSONException e) {
			e.printStackTrace();
			mUIRequestDataCallBack.onHttpFailed(requestCode, 0, "解析出错");
			norrariaPageInfo = null;
		}
		return norrariaPageInfo;
	}

}
