/*
 * Number of shares held on a given date string; the fields start as null and 0.
 */
package com.ralvimex.model;

/**
 * Model Class for StockHolding
 *
 */
public class StockHolding {

	private String date;
	private int shares;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getShares() {
		return shares;
	}
	public void setShares(int shares) {
		this.shares = shares;
	}
}
