/*
 * Ticker, adjusted close price and date exposed by getters only; no method in the class assigns
 * the fields.
 */
package com.ralvimex.model;

/**
 * Model Class for SecurityPrice
 *
 */
public class SecurityPrice {

	private String ticker;
	private float adj_close_price;
	private String date;

	public String getTicker() {
		return ticker;
	}
	public float getAdj_close_price() {
		return adj_close_price;
	}
	public String getDate() {
		return date;
	}
}
