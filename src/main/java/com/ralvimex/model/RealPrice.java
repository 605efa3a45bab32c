/*
 * A current quote for a ticker: price, change and percentage. Only ticker and percentage can be
 * read back, because price and change have setters alone.
 */
package com.ralvimex.model;

/**
 * Model Class for RealPrice
 *
 */
public class RealPrice {

	private String ticker;
	private double price;
	private double percentage;
	private double change;

	public String getTicker() {
		return ticker;
	}
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getPercentage() {
		return percentage;
	}
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
	public void setChange(double change) {
		this.change = change;
	}
}
