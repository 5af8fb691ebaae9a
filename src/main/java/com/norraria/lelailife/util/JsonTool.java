/*
 * Converts between app data and JSON. It builds request bodies from nested parameter maps and
 * product arrays for orders and the shopping car. It parses dictation results, the
 * province/city/area tree and generic objects into maps. createJsonString is the request path:
 * createJsonObject turns the map into a JSONObject, and the result is wrapped with a version
 * field. The parse helpers for dictation and provinces catch JSON errors and return what they
 * gathered; the builders and jsontoMap throw to the caller.
 */
package com.norraria.lelailife.util;

import android.text.TextUtils;

import com.norraria.c.NorrariaCUtil;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AreaBean;
import com.norraria.lelailife.entity.CityBean;
import com.norraria.lelailife.entity.ProvinceBean;
import com.norraria.lelailife.entity.ShopDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	/**
	 * 解析出速记听写结果字符串即可
	 * 
	 * @param json
	 * @return
	 */

	public static String parseIatResult(String json) {
		// Takes the first candidate "w" of each "ws" entry's "cw" array and joins them:
		// {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"},{"w":"c"}]}]} gives "ab". On any parse error
		// the exception is printed and the text gathered so far is returned, possibly empty.
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject resultJson = new JSONObject(json);
			JSONArray words = resultJson.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	/**
	 * Key order in the output follows HashMap iteration and is not fixed.
	 */
	public static String createJsonString(HashMap<String, Object> param) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The plain JSON is logged before NorrariaCUtil.getPostData transforms it. The body sent is
		// {Ver: VerValue, Data: transformed string}.
		String data = createJsonObject(param).toString();
		DebugUtil.log("requestdata", data);
		data = NorrariaCUtil.getPostData(NorrariaLifeApplication.appContext,data);
		jsonObject.put(HttpStringConstant.Ver, HttpStringConstant.VerValue);
		jsonObject.put(HttpStringConstant.Data, data);
		String string = jsonObject.toString();
		return string;
	}
	
	/**
	 * Nested HashMap values become nested objects through recursion, and null values become empty
	 * strings; other values go to put unchanged. For {a:null, b:{c:1}} the result is
	 * {"a":"","b":{"c":1}}. params must be non-null.
	 */
	public static JSONObject createJsonObject(HashMap<String, Object> params) throws JSONException{
		JSONObject jsonObjectParam = new JSONObject();
		Set<Map.Entry<String, Object>> entrySet = params.entrySet();
		for (Map.Entry<String, Object> entry : entrySet) {
			Object value = entry.getValue();
			if(value != null && value instanceof HashMap){
				jsonObjectParam.put(entry.getKey(), createJsonObject((HashMap<String, Object>) value));
			}else{
				if(value == null){
					value = "";
				}
				jsonObjectParam.put(entry.getKey(), value);
			}
		}
		return jsonObjectParam;
	}
	
	/**
	 * One object per product with product id, quantity and store id, in list order. A null list
	 * gives an empty array, and duplicate products are not merged.
	 */
	public static JSONArray createOrderJsonArrayString(ArrayList<ShopDetailBean> products) throws JSONException{
		JSONArray jsonArray = new JSONArray();
		if(products != null){
			int size = products.size();
			for (int i = 0; i < size; i++) {
				JSONObject product = new JSONObject();
				ShopDetailBean productBean = products.get(i);
				product.put(HttpStringConstant.ProductId, productBean.getProduct_id());
				product.put(HttpStringConstant.Qty, productBean.getQty());
				product.put(HttpStringConstant.StoreId, productBean.getStore_id());
				jsonArray.put(product);
			}
		}
		return jsonArray;
	}
	
	/**
	 * Same fields as createOrderJsonArrayString plus the selected-on-car flag.
	 */
	public static JSONArray createShopCarJsonArrayString(ArrayList<ShopDetailBean> products) throws JSONException{
		JSONArray jsonArray = new JSONArray();
		if(products != null){
			int size = products.size();
			for (int i = 0; i < size; i++) {
				JSONObject product = new JSONObject();
				ShopDetailBean productBean = products.get(i);
				product.put(HttpStringConstant.ProductId, productBean.getProduct_id());
				product.put(HttpStringConstant.Qty, productBean.getQty());
				product.put(HttpStringConstant.StoreId, productBean.getStore_id());
				product.put(HttpStringConstant.selected, productBean.getSelectedOnCar());
				jsonArray.put(product);
				
			}
		}
		
		return jsonArray;
	}
	
	
	
	/**
	 * Reads provinces, each with its cities, and each city with its areas. A missing key or wrong
	 * type anywhere throws JSONException, which is caught: provinces finished before it stay in
	 * the list and the one being read is dropped. An empty or null response gives an empty list.
	 */
	public static ArrayList<ProvinceBean> getListProvinceBean(String response){
		ArrayList<ProvinceBean> pList = new ArrayList<ProvinceBean>();
		try {
			if(!TextUtils.isEmpty(response)){
				JSONArray obj = new JSONArray(response);
				for (int i = 0; i < obj.length(); i++) {
					JSONObject obj1 = obj.getJSONObject(i);
					String id = obj1.getString("province_id");
					String name = obj1.getString("province_name");
					JSONArray cityArray = obj1.getJSONArray("cities");
					ArrayList<CityBean> cList = new ArrayList<CityBean>();
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject cityObj = cityArray.getJSONObject(j);
						String cid = cityObj.getString("city_id");
						String cname = cityObj.getString("city_name");
						String pinyin = cityObj.getString("city_pinyin");
						String aleph = cityObj.getString("city_aleph");
						int opened = cityObj.getInt("city_opened");
						int hot = cityObj.getInt("city_hot");
						String lat = cityObj.getString("city_lat");
						String lng = cityObj.getString("city_lng");
						JSONArray areaArray = cityObj.getJSONArray("areas");
						ArrayList<AreaBean> aList = new ArrayList<AreaBean>();
						for (int k = 0; k < areaArray.length(); k++) {
							JSONObject areaObj = areaArray.getJSONObject(k);
							String aId = areaObj.getString("area_id");
							String aName = areaObj.getString("area_name");
							AreaBean areaBean = new AreaBean(aId, aName);
							aList.add(areaBean);
						}
						CityBean cBean = new CityBean(cid, cname,pinyin,aleph,opened,hot,lat,lng, aList);
						cList.add(cBean);
					}
					ProvinceBean pBean = new ProvinceBean(id, name, cList);
					pList.add(pBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pList;
	}
	
	/** 
    * json格式解析到HashMap中 
    *  
    * @param jsonObject 
    * @return 
    * @throws Exception 
    */  
   public  static HashMap<String, Object> jsontoMap( JSONObject jsonObject ) throws Exception  
   {  
           
       // Every value is read with getString, so numbers and booleans become strings. Values whose
       // text StringUtil.isJsonObject accepts are parsed again and turned into nested maps; all
       // others stay as strings.
       Iterator<?> it = jsonObject.keys();  
       HashMap<String, Object> map = new HashMap<String, Object>();  
       while (it.hasNext())  
       {  
           String key = (String) it.next();  
           String value =  jsonObject.getString(key);
           if(StringUtil.isJsonObject(value)){
        	   map.put(key,jsontoMap( new JSONObject(value))); 
           }else{
        	   map.put(key, value);  
           }
       }  
       return map;  
  }  

	
}
