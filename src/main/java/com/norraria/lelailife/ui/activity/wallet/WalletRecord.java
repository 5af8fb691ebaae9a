/*
 * One wallet transaction read from JSON: title, op, amount, balance and creation time, all kept as
 * strings.
 */
package com.norraria.lelailife.ui.activity.wallet;

/**
 * 钱包交易记录
 */
public class WalletRecord {

	private String title;
	private String op;
	private String amount;
	private String balance;
	private String created_at;

	public String getTitle() {
		return title;
	}

	public String getOp() {
		return op;
	}

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getCreated_at() {
		return created_at;
	}
}
