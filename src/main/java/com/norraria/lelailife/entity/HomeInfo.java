/*
 * Parses the home screen response into one object holding banners, categories, products, stores,
 * activities, blocks and feature categories. The parse reads the sections in a fixed order and
 * mixes two parsers. Banners and categories go through their own org.json parse helpers, while the
 * other list sections are deserialized with Gson. Each optional section is read as text only when
 * its key is present and StringUtil.isJsonArray accepts it; otherwise its field stays null.
 * serviceTime is never set during parsing and stays 0 until setServiceTime is called.
 */
package com.norraria.lelailife.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.ui.fragment.tab4main.IndexBlock;
import com.norraria.lelailife.ui.fragment.tab4main.IndexFeatureCategory;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据
 *
 */
public class HomeInfo {
	private ArrayList<Banner> banners;

	// 分类
	private ArrayList<CategoryBean> categoryBeans;
	private ArrayList<HomeActivity> activities;
	private ArrayList<ProductDetailOtherBean> products;
	private ArrayList<Store> stores;
	private ArrayList<CompetityInfo> competityInfos;
	/**
	 * Not filled by parseHome; only setServiceTime changes it.
	 */
	private long serviceTime;
	private ArrayList<IndexBlock> block;
	private ArrayList<IndexFeatureCategory> feature;

	public ArrayList<Store> getStores()
	{
		return stores;
	}

	public void setStores(ArrayList<Store> stores)
	{
		this.stores = stores;
	}
	
	public ArrayList<ProductDetailOtherBean> getProducts()
	{
		return products;
	}

	public void setProducts(ArrayList<ProductDetailOtherBean> products)
	{
		this.products = products;
	}

	public ArrayList<CompetityInfo> getCompetityInfos()
	{
		return competityInfos;
	}

	public void setCompetityInfos(ArrayList<CompetityInfo> competityInfos)
	{
		this.competityInfos = competityInfos;
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}

	public ArrayList<CategoryBean> getCategoryBeans() {
		return categoryBeans;
	}

	public void setCategoryBeans(ArrayList<CategoryBean> categoryBeans) {
		this.categoryBeans = categoryBeans;
	}

	public ArrayList<HomeActivity> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<HomeActivity> activities) {
		this.activities = activities;
	}

	/**
	 * Returns null when StringUtil.isEmptyString accepts the input. Otherwise it always returns an
	 * object, even if parsing fails partway. Any exception is caught once around all the sections,
	 * so those parsed before the failure are kept and all later ones stay null.
	 */
	public static HomeInfo parseHome(String jsonString)
	{
		HomeInfo homeInfo = new HomeInfo();
		if (StringUtil.isEmptyString(jsonString))
		{
			return null;
		}
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = null;
			
			// "gallery" is read first and is required: if it is missing or is not an array,
			// getJSONArray throws. Every later section is then skipped, and the returned object
			// has all fields null.
			jsonArray = jsonObject.getJSONArray("gallery");
			homeInfo.setBanners(Banner.parseBanners(jsonArray));
			
			String jsonProducts = null;
			// For each optional section, the has check avoids an exception for a missing key. The
			// isJsonArray check then lets Gson parse only text that looks like an array, so a null
			// or non-array value leaves the field null.
			if(jsonObject.has("products")){
				jsonProducts = jsonObject.getString("products");
			}
			if(StringUtil.isJsonArray(jsonProducts)){
				Gson gson = new Gson();
				ArrayList<ProductDetailOtherBean> products = gson.fromJson(jsonProducts, new TypeToken<ArrayList<ProductDetailOtherBean>>()
				{
				}.getType());
				homeInfo.setProducts(products);
			}
			
			String jsonCategories = null;
			
			if(jsonObject.has("categories")) {
				jsonCategories = jsonObject.getString("categories");
			}
			// Categories are re-parsed with org.json and passed to CategoryBean.parseCategories
			// rather than to Gson, so their mapping follows that helper rather than the field
			// names.
			if(StringUtil.isJsonArray(jsonCategories)){
				JSONArray jsonArrCates = new JSONArray(jsonCategories);
				homeInfo.setCategoryBeans(CategoryBean.parseCategories(jsonArrCates));
			}
			
			String stores = null;
			if(jsonObject.has("stores")) {
				stores = jsonObject.getString("stores");
			}
			if(StringUtil.isJsonArray(stores)){
				Gson gson = new Gson();
				ArrayList<Store> storeBeans = gson.fromJson(stores, new TypeToken<ArrayList<Store>>()
				{
				}.getType());
				homeInfo.setStores(storeBeans);
			}
			
			String activities = null;
			if(jsonObject.has("activities")) {
				activities = jsonObject.getString("activities");
			}
			if(StringUtil.isJsonArray(activities)){
				Gson gson = new Gson();
				ArrayList<HomeActivity> storeBeans = gson.fromJson(activities, new TypeToken<ArrayList<HomeActivity>>()
				{
				}.getType());
				homeInfo.setActivities(storeBeans);
			}
			
			String jsonBlocks = null;
			if(jsonObject.has("block")){
				jsonBlocks = jsonObject.getString("block");
			}
			if(StringUtil.isJsonArray(jsonBlocks)){
				Gson gson = new Gson();
				ArrayList<IndexBlock> indexTopics = gson.fromJson(jsonBlocks, new TypeToken<ArrayList<IndexBlock>>()
				{
				}.getType());
				homeInfo.setBlock(indexTopics);
			}
			
			String jsonFeatures = null;
			if(jsonObject.has("feature")){
				jsonFeatures = jsonObject.getString("feature");
			}
			if(StringUtil.isJsonArray(jsonFeatures)){
				Gson gson = new Gson();
				ArrayList<IndexFeatureCategory> featureCategorys = gson.fromJson(jsonFeatures, new TypeToken<ArrayList<IndexFeatureCategory>>()
				{
				}.getType());
				homeInfo.setFeature(featureCategorys);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The caller cannot tell from the result alone whether parsing stopped early; it can only
		// check which lists are null.
		return homeInfo;
	}
	public long getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(long serviceTime) {
		this.serviceTime = serviceTime;
	}
	public ArrayList<IndexBlock> getBlock() {
		return block;
	}
	public void setBlock(ArrayList<IndexBlock> block) {
		this.block = block;
	}
	public ArrayList<IndexFeatureCategory> getFeature() {
		return feature;
	}
	public void setFeature(ArrayList<IndexFeatureCategory> feature) {
		this.feature = feature;
	}

}
