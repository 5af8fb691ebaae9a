package com.norraria.lelailife.ui.activity.wallet;

import java.io.Serializable;

/**
 * One coupon held by a user. Every value is kept as a String, and rule_info holds the rule that
 * the list item is drawn from.
 */
public class Coupon implements Serializable {

	/**
	 * Fixed value, so serialized Coupon objects stay readable after compatible changes to the
	 * class. CouponRule must stay Serializable too, or serializing a Coupon throws
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * 用户优惠券主键
	 */
	private String entity_id;
	/**
	 * 会员ID
	 */
	private String customer_id;
	/**
	 * 优惠券状态 "COUPON_STATE_REDEEMED": 未使用, "COUPON_STATE_USED": 已消费
	 */
	private String state;

	/**
	 * 优惠券ID
	 */
	private String rule_id;
	/**
	 * 优惠券编码
	 */
	private String code;

	/**
	 * 优惠券使用次数
	 */
	private String usage_limit;
	/**
	 * 单会员使用次数
	 */
	private String usage_per_customer;
	/**
	 * 优惠券已使用次数
	 */
	private String times_used;

	/**
	 * 过期时间
	 */
	private String expiration_date;

	private String is_primary;
	/**
	 * 创建时间
	 */
	private String created_at;

	/**
	 * 代金券类型
	 */
	private String type;

	/**
	 * 优惠券详情
	 */
	private CouponRule rule_info;

	/**
	 * @return the entity_id
	 */
	public String getEntity_id() {
		return entity_id;
	}

	/**
	 * @param entity_id
	 *            the entity_id to set
	 */
	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}

	/**
	 * @return the customer_id
	 */
	public String getCustomer_id() {
		return customer_id;
	}

	/**
	 * @param customer_id
	 *            the customer_id to set
	 */
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		// CouponAdapter compares this value with "COUPON_STATE_USED" to show the used mask. Any
		// other value, including null, gets no mask unless the rule's corner is "EXPIRED".
		return state;
	}

	/**
	 * @param state
	 *            "COUPON_STATE_REDEEMED": 未使用, "COUPON_STATE_USED": 已消费
	 * 
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the rule_id
	 */
	public String getRule_id() {
		return rule_id;
	}

	/**
	 * @param rule_id
	 *            the rule_id to set
	 */
	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the usage_limit
	 */
	public String getUsage_limit() {
		// The usage counts are strings. Parse them before any arithmetic, since this class does no
		// checking.
		return usage_limit;
	}

	/**
	 * @param usage_limit
	 *            the usage_limit to set
	 */
	public void setUsage_limit(String usage_limit) {
		this.usage_limit = usage_limit;
	}

	/**
	 * @return the usage_per_customer
	 */
	public String getUsage_per_customer() {
		return usage_per_customer;
	}

	/**
	 * @param usage_per_customer
	 *            the usage_per_customer to set
	 */
	public void setUsage_per_customer(String usage_per_customer) {
		this.usage_per_customer = usage_per_customer;
	}

	/**
	 * @return the times_used
	 */
	public String getTimes_used() {
		return times_used;
	}

	/**
	 * @param times_used
	 *            the times_used to set
	 */
	public void setTimes_used(String times_used) {
		this.times_used = times_used;
	}

	/**
	 * @return the expiration_date
	 */
	public String getExpiration_date() {
		return expiration_date;
	}

	/**
	 * @param expiration_date
	 *            the expiration_date to set
	 */
	public void setExpiration_date(String expiration_date) {
		this.expiration_date = expiration_date;
	}

	/**
	 * @return the is_primary
	 */
	public String getIs_primary() {
		return is_primary;
	}

	/**
	 * @param is_primary
	 *            the is_primary to set
	 */
	public void setIs_primary(String is_primary) {
		this.is_primary = is_primary;
	}

	/**
	 * @return the created_at
	 */
	public String getCreated_at() {
		return created_at;
	}

	/**
	 * @param created_at
	 *            the created_at to set
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the rule_info
	 */
	public CouponRule getRule_info() {
		// May be null. CouponAdapter then clears the item's texts and hides the corner tip.
		return rule_info;
	}

	/**
	 * @param rule_info
	 *            the rule_info to set
	 */
	public void setRule_info(CouponRule rule_info) {
		this.rule_info = rule_info;
	}
}
