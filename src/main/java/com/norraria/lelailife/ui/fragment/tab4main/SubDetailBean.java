/*
 * Holds three account summary values, a balance, a coupon count and a favourites count, all kept
 * as strings with plain getters and setters.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

/**
 * 个人中心更多详情帮助类
 *
 */
public class SubDetailBean {
    /**
     * Strings are stored as given, with no parsing; a getter returns null until its setter is
     * called.
     */
    private String balance;
    private String coupon_count;
    private String favorites_count;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(String coupon_count) {
        this.coupon_count = coupon_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }
}
