/*
 * Turns each tracked user action into an Analysis with a fixed event id and cmd, and hands it to
 * UploadAnalysisUtil.uploadAnalysis. Most public methods pass alternating keys and values to the
 * varargs upload, which pairs them into a HashMap. The two order events build their map through
 * orderParams and use the map overload instead.
 */
package com.norraria.lelailife.http.analysis;

import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 用户行为统计: one method per tracked action, each uploaded as an Analysis event.
 */
public class UploadData {

	/** 首页Banner */
	public static final String EVENT_HOME_BANNER = "1001";
	/** 首页分类 */
	public static final String EVENT_HOME_CATEGORY = "1002";
	/** 店内分类 */
	public static final String EVENT_STORE_CATEGORY = "1003";
	/** 商品详情 */
	public static final String EVENT_PRODUCT_DETAIL = "1004";
	/** 加入购物车 */
	public static final String EVENT_ADD_CART = "1005";
	/** 搜索 */
	public static final String EVENT_SEARCH = "1006";
	/** 搜索结果点击 */
	public static final String EVENT_SEARCH_RESULT = "1007";
	/** 去结算 */
	public static final String EVENT_SETTLE = "1008";
	/** 提交订单 */
	public static final String EVENT_SUBMIT_ORDER = "1009";
	/** 重新支付 */
	public static final String EVENT_REPAY = "1010";
	/** 兑换码 */
	public static final String EVENT_EXCHANGE = "1011";

	/**
	 * 首页Banner点击
	 */
	public static void homePageData(String url) {
		// One pair, so the event data is a single entry: the Url key with the clicked link.
		upload(EVENT_HOME_BANNER, "home.banner", HttpStringConstant.Url, url);
	}

	/**
	 * 首页分类点击; storeId is null when the page was loaded by coordinates.
	 */
	public static void HomeProductCategory(String storeId, int categoryId) {
		// HashMap accepts null values, so a null storeId still adds the StoreId key, mapped to
		// null.
		upload(EVENT_HOME_CATEGORY, "home.category",
				HttpStringConstant.StoreId, storeId, HttpStringConstant.CategoryId, categoryId);
	}

	/**
	 * 店内分类点击
	 */
	public static void productCategory(int storeId, int categoryId) {
		upload(EVENT_STORE_CATEGORY, "store.category",
				HttpStringConstant.StoreId, storeId, HttpStringConstant.CategoryId, categoryId);
	}

	/**
	 * 商品详情浏览
	 */
	public static void productDetails(int storeId, int productId) {
		upload(EVENT_PRODUCT_DETAIL, "product.detail",
				HttpStringConstant.StoreId, storeId, HttpStringConstant.ProductId, productId);
	}

	/**
	 * 加入购物车
	 */
	public static void addShopcart(int storeId, int productId) {
		// The id becomes text, so cart events carry product_id as a String, while productDetails
		// puts the int itself.
		addShopcart(storeId, String.valueOf(productId));
	}

	public static void addShopcart(int storeId, String productId) {
		upload(EVENT_ADD_CART, "cart.add",
				HttpStringConstant.StoreId, storeId, HttpStringConstant.ProductId, productId);
	}

	/**
	 * 搜索关键字; storeId is "" for a search over all stores.
	 */
	public static void searchData(String keyword, String storeId) {
		upload(EVENT_SEARCH, "search.keyword",
				HttpStringConstant.Keyword, keyword, HttpStringConstant.StoreId, storeId);
	}

	/**
	 * 搜索结果中选择商品
	 */
	public static void searchResultData(String keyword, int storeId, int productId) {
		// Three key/value pairs, six arguments in all.
		upload(EVENT_SEARCH_RESULT, "search.result",
				HttpStringConstant.Keyword, keyword, HttpStringConstant.StoreId, storeId, HttpStringConstant.ProductId, productId);
	}

	/**
	 * 去结算
	 */
	public static void settleAccounts(int storeId, ArrayList<ShopDetailBean> products) {
		// orderParams returns a HashMap, so this call resolves to the map overload of upload; the
		// varargs one would take the map as a lone key.
		upload(EVENT_SETTLE, "order.settle", orderParams(storeId, products));
	}

	/**
	 * 提交订单
	 */
	public static void submitOrders(int storeId, ArrayList<ShopDetailBean> products) {
		upload(EVENT_SUBMIT_ORDER, "order.submit", orderParams(storeId, products));
	}

	/**
	 * 待付款订单去支付
	 */
	public static void rePayment(String orderId) {
		upload(EVENT_REPAY, "order.repay", HttpStringConstant.OrderId, orderId);
	}

	/**
	 * 兑换码兑换; state 1 for success, 0 for failure.
	 */
	public static void exchangedData(String code, int state) {
		// state is stored as passed; no check limits it to 1 or 0.
		upload(EVENT_EXCHANGE, "coupon.exchange",
				HttpStringConstant.Code, code, HttpStringConstant.State, state);
	}

	/**
	 * The store and its products, each as {product_id, qty, store_id}.
	 */
	private static HashMap<String, Object> orderParams(int storeId,
			ArrayList<ShopDetailBean> products) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, storeId);
		try {
			// If building the products text throws, the map keeps only the store id and the event
			// is still uploaded.
			params.put(HttpStringConstant.Products, JsonTool.createOrderJsonArrayString(products));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	private static void upload(String eventId, String cmd, HashMap<String, Object> params) {
		// Analysis swaps a null map for an empty one and stamps the current time in seconds here.
		UploadAnalysisUtil.uploadAnalysis(new Analysis(eventId, cmd, params));
	}

	/** Uploads the event with the given keys and values, in pairs. */
	private static void upload(String eventId, String cmd, Object... keysAndValues) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Key at i, value at i+1, so callers pass an even count with String keys; e.g. (StoreId,
		// 5, CategoryId, 7) gives two entries, and a repeated key keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		upload(eventId, cmd, params);
	}
}
