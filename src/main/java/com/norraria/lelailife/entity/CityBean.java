/*
 * Data holder for one city: its province and city identifiers, display name, spelling and index
 * fields, two int flags, coordinates and a list of AreaBean entries. Three constructors fill
 * different subsets of the fields and the setters fill the rest, so which fields are null depends
 * on how the instance was built. There is no no-argument constructor.
 */
package com.norraria.lelailife.entity;

import java.util.List;

public class CityBean
{

	private String province_id;
	private String city_id;
	private String city_name;
	private String city_pinyin;
	private String city_aleph;
	/**
	 * The opened and hot markers are plain ints; nothing here restricts them to 0 or 1.
	 */
	private int city_opened;
	private int city_hot;
	/**
	 * Latitude and longitude are kept as strings, so they must be parsed before any distance or
	 * map calculation.
	 */
	private String city_lat;
	private String city_lng;
	private List<AreaBean> areas;

	/**
	 * Sets only the identifier and name; every other String field and the areas list stay null,
	 * and both ints stay 0.
	 */
	public CityBean(String city_id, String city_name)
	{
		this.city_id = city_id;
		this.city_name = city_name;
	}

	/**
	 * Sets the province identifier but not areas, so getAreas returns null until setAreas is
	 * called.
	 */
	public CityBean(String province_id, String city_id, String city_name, String city_pinyin,
			String city_aleph, int city_opened, int city_hot, String city_lat,
			String city_lng)
	{
		this.province_id = province_id;
		this.city_id = city_id;
		this.city_name = city_name;
		this.city_pinyin = city_pinyin;
		this.city_aleph = city_aleph;
		this.city_opened = city_opened;
		this.city_hot = city_hot;
		this.city_lat = city_lat;
		this.city_lng = city_lng;
	}

	/**
	 * Sets areas but not the province identifier, so getProvince_id returns null for instances
	 * built this way.
	 */
	public CityBean(String city_id, String city_name, String city_pinyin,
			String city_aleph, int city_opened, int city_hot, String city_lat,
			String city_lng, List<AreaBean> areas)
	{
		this.city_id = city_id;
		this.city_name = city_name;
		this.city_pinyin = city_pinyin;
		this.city_aleph = city_aleph;
		this.city_opened = city_opened;
		this.city_hot = city_hot;
		this.city_lat = city_lat;
		this.city_lng = city_lng;
		this.areas = areas;
	}

	public String getCity_id()
	{
		return city_id;
	}

	public void setCity_id(String city_id)
	{
		this.city_id = city_id;
	}

	public String getCity_name()
	{
		return city_name;
	}

	public void setCity_name(String city_name)
	{
		this.city_name = city_name;
	}

	public String getCity_pinyin()
	{
		return city_pinyin;
	}

	public void setCity_pinyin(String city_pinyin)
	{
		this.city_pinyin = city_pinyin;
	}

	public String getCity_aleph()
	{
		return city_aleph;
	}

	public void setCity_aleph(String city_aleph)
	{
		this.city_aleph = city_aleph;
	}

	public int getCity_opened()
	{
		return city_opened;
	}

	public void setCity_opened(int city_opened)
	{
		this.city_opened = city_opened;
	}

	public int getCity_hot()
	{
		return city_hot;
	}

	public void setCity_hot(int city_hot)
	{
		this.city_hot = city_hot;
	}

	public String getCity_lat()
	{
		return city_lat;
	}

	public void setCity_lat(String city_lat)
	{
		this.city_lat = city_lat;
	}

	public String getCity_lng()
	{
		return city_lng;
	}

	public void setCity_lng(String city_lng)
	{
		this.city_lng = city_lng;
	}

	public List<AreaBean> getAreas()
	{
		return areas;
	}

	public void setAreas(List<AreaBean> areas)
	{
		this.areas = areas;
	}

	public String getProvince_id()
	{
		return province_id;
	}

	public void setProvince_id(String province_id)
	{
		this.province_id = province_id;
	}
}
