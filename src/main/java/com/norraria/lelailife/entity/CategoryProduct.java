/*
 * Parses a JSON array of shop categories, each holding an "items" array of products. The result is
 * a category list plus one flat product list across all categories. Each product points to its
 * category, and each category also collects its products. A category's position is the index of
 * its first product in the flat list, which lets the two lists be kept in step.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProduct {

	private ArrayList<CategoryInShop> categoryInShops;
	private ArrayList<Product> products;

	public ArrayList<CategoryInShop> getCategoryInShops() {
		return categoryInShops;
	}

	public void setCategoryInShops(ArrayList<CategoryInShop> categoryInShops) {
		this.categoryInShops = categoryInShops;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
	
	public static CategoryProduct parseCategoryProducts(String jsonStr){
		
		CategoryProduct categoryProduct=new CategoryProduct();
		ArrayList<CategoryInShop> categoryInShops=new ArrayList<CategoryInShop>();
		ArrayList<Product> products=new ArrayList<Product>();
		
		// The lists are attached before parsing starts. A JSONException part-way through therefore
		// returns the categories and products read so far, never null.
		categoryProduct.setCategoryInShops(categoryInShops);
		categoryProduct.setProducts(products);
		try {
			
			JSONArray jsonArrayCategory=new JSONArray(jsonStr);
			
			// k counts products already added to the flat list. A category's position is taken
			// before its own items raise k. Example: categories with 2 and 3 items get positions 0
			// and 2.
			int k=0;
			int lengthCategory=jsonArrayCategory.length();
			for(int i=0;i<lengthCategory;i++){
				
				JSONObject jsonObject=jsonArrayCategory.getJSONObject(i);
				
				CategoryInShop categoryInShop=new CategoryInShop();
				// The id arrives as a string and is converted with StringUtil.str2Int. The name,
				// image and both prices are required, so any missing key aborts the rest of the
				// parse.
				categoryInShop.setId(StringUtil.str2Int(jsonObject.getString("id")));
				categoryInShop.setTitle(jsonObject.getString("name"));
				categoryInShop.setPosition(k);
				categoryInShops.add(categoryInShop);
				
				JSONArray jsonArrayProduct=jsonObject.getJSONArray("items");
				
				int lengthProduct=jsonArrayProduct.length();
				for(int j=0;j<lengthProduct;j++){
					k++;
					JSONObject jsonObjectProduct=jsonArrayProduct.getJSONObject(j);
					
					Product product=new Product();
					product.setId(StringUtil.str2Int(jsonObjectProduct.getString("id")));
					product.setTitle(jsonObjectProduct.getString("name"));
					product.setImageUrl(jsonObjectProduct.getString("image"));
					product.setOldPrice(jsonObjectProduct.getDouble("original_price"));
					product.setNewPrice(jsonObjectProduct.getDouble("price"));
					
					product.setCategory(categoryInShop);
					products.add(product);
					categoryInShop.addProduct(product);
				}
			}
			return categoryProduct;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categoryProduct;
	}
	
	
	
}
