/*
 * Lets the user pick a city from a grid. initData asks CityFactory for the list and passes this
 * activity as the callback. The result comes back through onHttpSuccess or onDBSuccess, and both
 * refill the one cities list that the grid's adapter was built on. A tap hands the chosen city
 * back to the caller and closes the screen.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.CityGridViewAdapter;
import com.norraria.lelailife.entity.CityBean;
import com.norraria.lelailife.entity.ProvinceBean;
import com.norraria.lelailife.factory.CityFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;

import java.util.ArrayList;

/**
 * 选择城市：列出城市表中的城市，点一个就以current_city_name和current_city_id返回。
 */
public class CityActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private static final int CITY_LIST = 1;
	private GridView gridView;
	private CityGridViewAdapter adapter;
	/**
	 * Refilled in place by both callbacks, then notifyDataSetChanged; the adapter was given this
	 * list object at creation.
	 */
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
	}

	@Override
	public void initView() {
		setNorrariaTitle("选择城市");
		gridView = (GridView) findViewById(R.id.city_grid);
		adapter = new CityGridViewAdapter(this, cities);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean city = cities.get(position);
				Intent data = new Intent();
				data.putExtra("current_city_name", city.getCity_name());
				data.putExtra("current_city_id", city.getCity_id());
				// The caller reads these extras only with RESULT_OK; leaving with Back gives the
				// caller RESULT_CANCELED and no data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// CITY_LIST comes back to the callbacks as requestDataType, but neither callback checks
		// it.
		new CityFactory(this).getCityList(CITY_LIST);
	}

	/**
	 * 首次运行时城市表还是空的，CityFactory直接给出city.txt解析出的省份列表
	 */
	@Override
	public void onHttpSuccess(int requestDataType, Object data) {
		// Cleared first so that a repeated delivery replaces the grid's contents instead of
		// appending duplicates.
		cities.clear();
		if (data != null) {
			// The HTTP path delivers provinces, not cities. Their cities are appended province by
			// province, so the grid shows them in that order, and a province with a null city list
			// is skipped.
			for (ProvinceBean province : (ArrayList<ProvinceBean>) data) {
				if (province.getCities() != null) {
					cities.addAll(province.getCities());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDBSuccess(int requestDataType, Object data) {
		cities.clear();
		if (data != null) {
			// The database path already delivers a flat list of cities; a null result just leaves
			// the grid empty.
			cities.addAll((ArrayList<CityBean>) data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpFailed(int requestDataType, int errorId, Object msg) {
	}
}
