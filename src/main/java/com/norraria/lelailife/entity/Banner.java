package com.norraria.lelailife.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图: the picture goes into the inherited image url, and url is where a click leads.
 */
public class Banner extends NorrariaInfo {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns null when the text is not a JSON array.
	 */
	public static ArrayList<Banner> parseBanners(String jsonString) {
		ArrayList<Banner> banners = null;
		try {
			banners = parseBanners(new JSONArray(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banners;
	}

	/**
	 * Each element needs "image" and "url". Parsing stops at the first element lacking one, and the
	 * banners read before it are kept. Never returns null.
	 */
	public static ArrayList<Banner> parseBanners(JSONArray jsonArray) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Banner banner = new Banner();
				banner.setImageUrl(jsonObject.getString("image"));
				banner.setUrl(jsonObject.getString("url"));
				banners.add(banner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banners;
	}
}
