package com.norraria.lelailife.alarm;

/**
 * 抢购提醒: one row of the alarm table. Id names the sale (e.g. storeId_sectionId), ProductId the
 * product of one request, ProductIds every product reminded under this id as a comma-terminated
 * list ("12,35,"), Time the minute it fires (ms). _id is the row id, 0 until stored.
 */
public class NorrariaAlarm {

	private int _id;
	private String id;
	private String productId;
	private String productIds = "";
	private long time;
	private String title;
	private String message;
	private String url;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductIds() {
		return productIds;
	}

	/**
	 * A null list is stored as "".
	 */
	public void setProductIds(String productIds) {
		this.productIds = productIds == null ? "" : productIds;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
