package com.norraria.lelailife.entity;

/**
 * 区域: an area of a city. The two-argument form is read from the city list, where the area is
 * nested under its city, so city_id is left null there.
 */
public class AreaBean {

	private String city_id;
	private String area_id;
	private String area_name;

	public AreaBean(String area_id, String area_name) {
		this.area_id = area_id;
		this.area_name = area_name;
	}

	public AreaBean(String city_id, String area_id, String area_name) {
		this.city_id = city_id;
		this.area_id = area_id;
		this.area_name = area_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
