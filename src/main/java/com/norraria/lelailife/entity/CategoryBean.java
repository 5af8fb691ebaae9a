package com.norraria.lelailife.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类: id, title, picture url and picture resource come from NorrariaInfo. The home categories
 * are read by parseCategories; the service categories are built on the device with entity_id,
 * name, thumbnail and the add/delete flags.
 */
public class CategoryBean extends NorrariaInfo {

	private int entity_id;
	private String name;
	private String thumbnail;
	private String url;
	private String category_desc;
	private int is_add;
	private int is_delete;

	public int getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(int entity_id) {
		this.entity_id = entity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getCategory_desc() {
		return category_desc;
	}

	public int getIs_add() {
		return is_add;
	}

	public void setIs_add(int is_add) {
		this.is_add = is_add;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	/**
	 * Home categories: "id", "title", "image", "url" and "category_desc", each optional (a missing
	 * one gives 0 or ""). A non-object element ends the list there. Never returns null.
	 */
	public static ArrayList<CategoryBean> parseCategories(JSONArray jsonArray) {
		ArrayList<CategoryBean> categories = new ArrayList<CategoryBean>();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CategoryBean category = new CategoryBean();
				category.setId(jsonObject.optInt("id"));
				category.setTitle(jsonObject.optString("title"));
				category.setImageUrl(jsonObject.optString("image"));
				category.url = jsonObject.optString("url");
				category.category_desc = jsonObject.optString("category_desc");
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}
}
