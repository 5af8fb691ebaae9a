/*
 * Value object for one cached JSON response, keyed by the flattened request-parameter string and
 * stamped with its last update time.
 */
package com.norraria.lelailife.cachedata;

public class LocalJsonString {
	
	private String  params;
	private String  jsonData;
	private long lastUpdateTime;
	
	public LocalJsonString(String params,String jsonData,long lastUpdateTime){
		this.params = params;
		this.jsonData = jsonData;
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	/**
	 * An empty JSON array "[]" is reported as null, the same as missing data, so callers treat an
	 * empty cached list as no cache.
	 */
	public String getJsonData() {
	
		if(this.jsonData != null && !this.jsonData.equals("[]"))
		    return this.jsonData;
		else
			return null;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	
	
}
