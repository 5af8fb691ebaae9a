/*
 * An update offer whose title, url, version, description and type are all set by the constructor
 * and fixed after that.
 */
package com.norraria.lelailife.entity;

/**
 * 新版本信息 (contacts.getAppVersion). type "1" asks for a forced update, "0" for an optional one.
 */
public class UpdateInfoBean {

	private String title;
	private String url;
	private String version;
	private String description;
	private String type;

	public UpdateInfoBean(String title, String url, String version, String description, String type) {
		this.title = title;
		this.url = url;
		this.version = version;
		this.description = description;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * type is text, so compare it with the strings "1" and "0" rather than with parsed numbers.
	 */
	public String getType() {
		return type;
	}
}
