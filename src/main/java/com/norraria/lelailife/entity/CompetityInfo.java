/*
 * Turns a JSON array of objects, each carrying an "image" and a "url" key, into a list of
 * CompetityInfo items. The String overload parses the text into a JSONArray and hands it to the
 * JSONArray overload, which builds one item per element.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞品信息
 *
 */
public class CompetityInfo extends NorrariaInfo
{
	private String url;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	/**
	 * Returns null, not an empty list, when the text is not a valid JSON array, because the parse
	 * failure is caught before the list is assigned.
	 */
	public static ArrayList<CompetityInfo> parseCompetityInfos(String jsonString)
	{
		ArrayList<CompetityInfo> bannerInfos = null;
		
		JSONArray jsonArray;
		try
		{
			jsonArray = new JSONArray(jsonString);
			bannerInfos = parseCompetityInfos(jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return bannerInfos;
	}
	
	/**
	 * The try block wraps the whole loop, so the first element that is not an object, or that
	 * lacks either key, ends parsing and returns the items built so far. For example, in a
	 * three-element array whose second element has no "url", only the first item is returned.
	 */
	public static ArrayList<CompetityInfo> parseCompetityInfos(JSONArray jsonArray)
	{
		ArrayList<CompetityInfo> bannerInfos = new ArrayList<CompetityInfo>();
		JSONObject jsonObject = null;
		CompetityInfo competityInfo = null;
		try
		{
			int length = jsonArray.length();
			for (int i = 0; i < length; i++)
			{
				jsonObject = jsonArray.getJSONObject(i);
				competityInfo = new CompetityInfo();
				competityInfo.setImageUrl(jsonObject.getString("image"));
				competityInfo.setUrl(jsonObject.getString("url"));
				
				bannerInfos.add(competityInfo);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return bannerInfos;
	}
	
}
