/*
 * Final String keys shared between the code that stores a value and the code that reads it back,
 * so both sides must use the same constant. All 22 values differ, so no two names collide in one
 * key-value container.
 */
package com.norraria.lelailife.constant;

public class IntentStringConstan {

	public static final String LocationAddress = "locationaddress";
	public static final String LocationLat = "locationlat";
	public static final String LocationLng = "locationlng";
	public static final String CurrentLocationLat = "currentlocationlat";
	public static final String CurrentLocationLng = "currentlocationlng";
	public static final String CURRENT_CITY_ID = "current_city_id";
	public static final String CURRENT_CITY_NAME = "current_city_name";
	public static final String CurrrentCommunityId = "currentCommnumintyId";
	public static final String CurrrentCommunityName = "currentCommnumintyName";
	/**
	 * Several keys, this one included, use the field name itself as the value, spelling and case
	 * included; renaming the field does not change the stored key.
	 */
	public static final String CurrrentCommunityStreet = "CurrrentCommunityStreet";
	public static final String CurrrentCommunityLat = "currentCommnumintylat";
	public static final String CurrrentCommunityLng = "currentCommnumintylng";
	public static final String CurrrentCommunityAddress = "CurrrentCommunityAddress";
	public static final String CurrrentCommunityAddressId = "CurrrentCommunityAddressId";
	public static final String IS_POSITION = "is_position";

	public static final String AddressInfo = "addressInfo";
	public static final String AddressInfoId = "addressInfoId";
	public static final String CommunityBean = "CommunityBean";
	public static final String NearCategoryName = "NearCategoryName";
	public static final String OrderId = "OrderId";
	
	public static final String AddressToLaction = "addresstolaction";
	public static final String AddressDefault = "addressDefault";
}
