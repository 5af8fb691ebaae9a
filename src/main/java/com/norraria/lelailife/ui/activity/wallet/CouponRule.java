package com.norraria.lelailife.ui.activity.wallet;

import com.norraria.lelailife.util.StringUtil;

import java.io.Serializable;

/**
 * The rule behind a coupon: dates, amounts, corner state, color, logo and note.
 */
public class CouponRule implements Serializable {

	/**
	 * Fixed value, so serialized copies stay readable while the class changes only in compatible
	 * ways.
	 */
	private static final long serialVersionUID = -1L;
	/**
	 * 是否有效
	 */
	private String is_active;
	/**
	 * 开始时间
	 */
	private String from_date;
	/**
	 * 结束时间
	 */
	private String to_date;

	/**
	 * 券角标(NOT_STARTED：活动即将开始，SOON_EXPIRE：活动即将结束，EXPIRED：已过期)
	 */
	private String corner;
	/**
	 * 券颜色
	 */
	private String color;
	/**
	 * 优惠金额
	 */
	private String discount_amount;

	/**
	 * 使用要求
	 */
	private String promote_min_amount;

	/**
	 * 商店名称
	 */
	private String storeName;
	/**
	 * 券描述
	 */
	private String promoteText;

	/**
	 * 券图标
	 */
	private String logo;

	/**
	 * 代金券说明
	 */
	private String frontNote;

	/**
	 * @return the is_active
	 */
	public String getIs_active() {
		return is_active;
	}

	/**
	 * @param is_active
	 *            the is_active to set
	 */
	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}

	/**
	 * @return the from_date
	 */
	public String getFrom_date() {
		return from_date;
	}

	/**
	 * @param from_date
	 *            the from_date to set
	 */
	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	/**
	 * @return the to_date
	 */
	public String getTo_date() {
		return to_date;
	}

	/**
	 * @param to_date
	 *            the to_date to set
	 */
	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		// CouponAdapter parses this value as an int to pick one of six backgrounds.
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the discount_amount
	 */
	public String getDiscount_amount() {
		return discount_amount;
	}

	/**
	 * @param discount_amount
	 *            the discount_amount to set
	 */
	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	/**
	 * @return the promote_min_amount
	 */
	public String getPromote_min_amount() {
		// A null or empty minimum reads as "0", so the condition line reads "满0元使用" rather than
		// showing null.
		return StringUtil.isEmptyString(promote_min_amount) ? "0"
				: promote_min_amount;
	}

	/**
	 * @param promote_min_amount
	 *            the promote_min_amount to set
	 */
	public void setPromote_min_amount(String promote_min_amount) {
		this.promote_min_amount = promote_min_amount;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @param storeName
	 *            the storeName to set
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * @return the promoteText
	 */
	public String getPromoteText() {
		return promoteText;
	}

	/**
	 * @param promoteText
	 *            the promoteText to set
	 */
	public void setPromoteText(String promoteText) {
		this.promoteText = promoteText;
	}

	/**
	 * @return the corner
	 */
	public String getCorner() {
		// The adapter understands NOT_STARTED and SOON_EXPIRE as tips and EXPIRED as a mask. Other
		// values show neither.
		return corner;
	}

	/**
	 * @param corner
	 *            the corner to set
	 */
	public void setCorner(String corner) {
		this.corner = corner;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * @param logo
	 *            the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * @return the frontNote
	 */
	public String getFrontNote() {
		// A non-empty note makes the list item 164dp tall instead of 144dp.
		return frontNote;
	}

	/**
	 * @param frontNote
	 *            the frontNote to set
	 */
	public void setFrontNote(String frontNote) {
		this.frontNote = frontNote;
	}
}
