package com.norraria.lelailife.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norraria.lelailife.constant.IntentStringConstan;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.io.Serializable;

/**
 * 小区 / 所选位置. Coordinates are AMap ones, in text. addressId is the address book entry the
 * selection came from, empty when it came from a location or a community.
 */
public class CommnumityItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Key under which the selected community is kept across starts, as JSON. */
	private static final String STORE_KEY = "selectCommnumityItemBean";

	private String id;
	private String name;
	private String city_id;
	private String city_name;
	private String region;
	private String regionId;
	private String street;
	private String streetNo;
	private String address;
	private String addressId;
	private String lat;
	private String lng;
	private String distance;

	public CommnumityItemBean(String id, String name, String city_id, String address, String lat,
			String lng, String distance) {
		this.id = id;
		this.name = name;
		this.city_id = city_id;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
		this.distance = distance;
	}

	public CommnumityItemBean(String lat, String lng, String city_name, String region) {
		this.lat = lat;
		this.lng = lng;
		this.city_name = city_name;
		this.region = region;
	}

	/**
	 * Keeps the selection for the next start, its coordinates as the current location that the
	 * home, category and search requests read, and its city as the current city that the community
	 * search and the store map read; null clears it.
	 */
	public static void storeCommunity(CommnumityItemBean bean) {
		ValueStorage.put(STORE_KEY, bean == null ? "" : new Gson().toJson(bean));
		if (bean != null) {
			ValueStorage.put(IntentStringConstan.CurrentLocationLat, bean.getLat());
			ValueStorage.put(IntentStringConstan.CurrentLocationLng, bean.getLng());
			if (!StringUtil.isEmptyString(bean.getCity_name())) {
				ValueStorage.put(IntentStringConstan.CURRENT_CITY_NAME, bean.getCity_name());
			}
		}
	}

	/**
	 * The selection kept by storeCommunity, or null when none is kept or it can't be read.
	 */
	public static CommnumityItemBean getStoreCommunity() {
		String json = ValueStorage.getString(STORE_KEY);
		if (StringUtil.isEmptyString(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, CommnumityItemBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
