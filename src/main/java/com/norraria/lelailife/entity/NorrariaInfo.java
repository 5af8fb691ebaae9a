package com.norraria.lelailife.entity;

/**
 * Base of the app's entities: an id, a title and a picture, given either as a URL or as a
 * bundled drawable.
 */
public class NorrariaInfo {

	private int id;
	private String title;
	private String imageUrl;
	private int imageResId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * A drawable shown when there is no image URL; 0 for none.
	 */
	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
}
