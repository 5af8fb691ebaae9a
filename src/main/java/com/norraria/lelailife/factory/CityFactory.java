/*
 * Supplies the province and city list from one of three sources: the bundled city.txt asset on
 * first use, the local CityDB afterwards, or the region.all request. Results from the asset and
 * from the network are also written to CityDB on a background thread.
 */
package com.norraria.lelailife.factory;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.CityBean;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.ProvinceBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.JsonTool;
import com.norraria.lelailife.util.Utils;

import java.util.ArrayList;

public class CityFactory extends NorrariaFactory {

	public CityFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestType,
			NorrariaHttpResponse norraRiaHttpResponse) {
		Object successObject = null;
		switch (requestType) {
		case 6017:
			successObject = JsonTool.getListProvinceBean(norraRiaHttpResponse
					.getData());
			// The cast matches what getListProvinceBean returns. The database write runs off the
			// calling thread, so the callback can fire before the insert finishes.
			citySaveToDB((ArrayList<ProvinceBean>) successObject);
			break;
		default:
			break;
		}
		mUIRequestDataCallBack.onHttpSuccess(requestType, successObject);
	}

	private void citySaveToDB(final ArrayList<ProvinceBean> list) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CityDB.insertCity(NorrariaLifeApplication.appContext, list);
			}
		}).start();
	}
	
	public void getCityList(int type) {
		// The two branches deliver different shapes: the asset path sends a ProvinceBean list
		// through onHttpSuccess, while the database path sends a CityBean list through
		// onDBSuccess.
		if (!CityDB.isExitCity(NorrariaLifeApplication.appContext)) {
			ArrayList<ProvinceBean> list = JsonTool.getListProvinceBean(Utils.getFromAssets("city.txt"));
			mUIRequestDataCallBack.onHttpSuccess(type, list);
			citySaveToDB(list);
		}else{
			getCityListByDB(type);
		}
	}

	public void getCityListByDB(int type) {
		ArrayList<CityBean> list = CityDB.getAllCity(NorrariaLifeApplication.appContext, null);
		mUIRequestDataCallBack.onDBSuccess(type, list);
	}

	public void getCityListByHttp(int type) {
		NorrariaHttpUtil.post(type, "region.all", null,
				0, mNorrariaHttpCallBack);
	}

}
