/*
 * Holds one delivery address in fields that the server's address records fill, and turns a JSON
 * array of such records into a list of these objects. The String parser only builds the JSONArray
 * and hands it to the JSONArray parser, which reads each key with opt calls and converts the
 * coordinates through LBSUtil before storing them as text.
 */
package com.norraria.lelailife.entity;

import com.amap.api.maps2d.model.LatLng;
import com.norraria.lelailife.map.LBSUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址. Latitude and longitude are held as AMap coordinates in text; the server keeps the
 * converted (Baidu) ones that AddressFactory sends.
 */
public class AddressInfo implements Serializable {

	/**
	 * Set explicitly so the serialized form, e.g. when the object travels in an Intent extra, does
	 * not hinge on the compiler's computed default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from book_id by the parser; 0 when the key is missing.
	 */
	private int id;
	private int defaultAddress;
	private String province;
	private String city;
	private String cityId;
	private String region;
	private String regionId;
	private String street;
	private String detailAddress;
	private String description;
	private String personName;
	private String phoneNum;
	/**
	 * AMap latitude as text; "" when the server sent none, null on objects not built by the
	 * parser.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Filled from customer_id, and communityId below from community_id.
	 */
	private String userId;
	private String communityId;
	/**
	 * No parser key fills this one, so it stays null until setCommunity_name is called; there is
	 * no getter.
	 */
	private String community_name;

	public AddressInfo() {
	}

	/**
	 * Sets only the six given fields; ids, coordinates and the default flag keep their null or 0
	 * until set.
	 */
	public AddressInfo(String city, String region, String street, String detailAddress,
			String personName, String phoneNum) {
		this.city = city;
		this.region = region;
		this.street = street;
		this.detailAddress = detailAddress;
		this.personName = personName;
		this.phoneNum = phoneNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** 1 for the default address. */
	public int getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(int defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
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

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}

	/**
	 * Returns null when the text is not a JSON array.
	 */
	public static ArrayList<AddressInfo> parseAddressInfos(String jsonString) {
		ArrayList<AddressInfo> addressInfos = null;
		try {
			// A JSONException from the JSONArray constructor is caught below, leaving the null;
			// errors inside the element loop are handled by the other parser and never reach here.
			addressInfos = parseAddressInfos(new JSONArray(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressInfos;
	}

	/**
	 * Reads the keys AddressFactory sends: book_id, city_id, city_name, region_id, region_name,
	 * street, detailed_address, username, phone, lat, lng, community_id and customer_id, plus
	 * is_default and province_name when present. Missing keys give 0 or "". lat and lng are taken as the server
	 * keeps them (Baidu) and turned back into AMap coordinates. Parsing stops at an element that
	 * is not an object; the addresses read before it are kept. Never returns null.
	 */
	public static ArrayList<AddressInfo> parseAddressInfos(JSONArray jsonArray) {
		ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AddressInfo info = new AddressInfo();
				info.setId(jsonObject.optInt("book_id"));
				info.setDefaultAddress(jsonObject.optInt("is_default"));
				// Set directly because province has no setter.
				info.province = jsonObject.optString("province_name");
				info.setCityId(jsonObject.optString("city_id"));
				info.setCity(jsonObject.optString("city_name"));
				info.setRegionId(jsonObject.optString("region_id"));
				info.setRegion(jsonObject.optString("region_name"));
				info.setStreet(jsonObject.optString("street"));
				info.setDetailAddress(jsonObject.optString("detailed_address"));
				info.setPersonName(jsonObject.optString("username"));
				info.setPhoneNum(jsonObject.optString("phone"));
				info.setCommunityId(jsonObject.optString("community_id"));
				info.setUserId(jsonObject.optString("customer_id"));
				String lat = jsonObject.optString("lat");
				String lng = jsonObject.optString("lng");
				// The coordinates are converted only when both are non-empty; if one is missing,
				// both keep their raw text, e.g. lat "31.2" with no lng stays "31.2" and lng stays
				// "".
				if (lat.length() > 0 && lng.length() > 0) {
					// optDouble reads the same keys again as numbers for the conversion.
					LatLng latLng = LBSUtil.baiduToGaode(jsonObject.optDouble("lat"),
							jsonObject.optDouble("lng"));
					// Concatenating with "" gives the double's default text, so a value like 31.2
					// is stored as "31.2".
					lat = latLng.latitude + "";
					lng = latLng.longitude + "";
				}
				info.setLatitude(lat);
				info.setLongitude(lng);
				addressInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressInfos;
	}
}
