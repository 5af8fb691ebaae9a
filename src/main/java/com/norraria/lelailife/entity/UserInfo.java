/*
 * Adds the profile and session of a user to NorrariaInfo's id, title and image: phone,
 * description, md5Password, token, invite code, balance, favorite and coupon counts, a pop-up URL
 * and the address list. Each field is a plain value with a getter and a setter and no checks, so
 * callers must keep the fields consistent with each other. Each of the four temp fields has a
 * confirmed twin, and a caller copies the temp value over once the change is accepted.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 用户: id, user name (title) and picture (image url) come from NorrariaInfo.
 * The temp values hold what a request sends until its reply confirms it.
 */
public class UserInfo extends NorrariaInfo {

	/**
	 * 1 for the signed-in user, 0 otherwise.
	 */
	private int currentUser;
	private long lastLoginTime;
	private String phoneNum;
	private String description;
	/**
	 * Stored as given; nothing here hashes or checks it.
	 */
	private String md5Password;
	/**
	 * Plain text with no expiry logic in this class; callers decide when to clear it.
	 */
	private String token;
	private String invite_code;
	/**
	 * Kept as the text sent, so parse it before any arithmetic.
	 */
	private String balance;
	/**
	 * This count and coupon_count are text, not ints; parse them before comparing or adding.
	 */
	private String favorites_count;
	private String coupon_count;
	private String pop_url;
	/**
	 * Null until setAddressInfos is called, so check it before iterating.
	 */
	private ArrayList<AddressInfo> addressInfos;
	private String tempPhoneNum;
	private String tempMd5Password;
	/**
	 * The confirmed counterpart of this field is the title in NorrariaInfo, since this class has
	 * no name field of its own.
	 */
	private String tempName;
	private String tempDescription;

	public int getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(int currentUser) {
		this.currentUser = currentUser;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFavorites_count() {
		return favorites_count;
	}

	public void setFavorites_count(String favorites_count) {
		this.favorites_count = favorites_count;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public String getPop_url() {
		return pop_url;
	}

	public void setPop_url(String pop_url) {
		this.pop_url = pop_url;
	}

	public ArrayList<AddressInfo> getAddressInfos() {
		return addressInfos;
	}

	public void setAddressInfos(ArrayList<AddressInfo> addressInfos) {
		this.addressInfos = addressInfos;
	}

	public String getTempPhoneNum() {
		return tempPhoneNum;
	}

	public void setTempPhoneNum(String tempPhoneNum) {
		this.tempPhoneNum = tempPhoneNum;
	}

	public String getTempMd5Password() {
		return tempMd5Password;
	}

	public void setTempMd5Password(String tempMd5Password) {
		this.tempMd5Password = tempMd5Password;
	}

	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	public String getTempDescription() {
		return tempDescription;
	}

	public void setTempDescription(String tempDescription) {
		this.tempDescription = tempDescription;
	}
}
