/*
 * A province with its id, name and cities, filled by the constructor and read-only afterwards.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class ProvinceBean {

	private String province_id;
	private String province_name;
	private ArrayList<CityBean> cities;

	/**
	 * Keeps the given cities list itself rather than a copy, so later changes to that list show
	 * through getCities.
	 */
	public ProvinceBean(String province_id, String province_name, ArrayList<CityBean> cities) {
		this.province_id = province_id;
		this.province_name = province_name;
		this.cities = cities;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public ArrayList<CityBean> getCities() {
		return cities;
	}
}
