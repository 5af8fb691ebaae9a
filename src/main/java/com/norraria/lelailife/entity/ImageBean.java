/*
 * Pairs an image address with its link; both are read-only here.
 */
package com.norraria.lelailife.entity;

/**
 * 促销图片及其链接
 */
public class ImageBean {

	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
