/*
 * One historical price record: ticker, date string, closing and adjusted closing prices, volume
 * and the related Security. id and volume have setters but no getters, so this class only writes
 * them.
 */
package com.ralvimex.model;

/**
 * Model Class for HistoryPriceSecurity
 *
 */
public class HistoryPriceSecurity {

	private String id;
	private String ticker;
	private String date;
	/**
	 * Kept apart from close_price; nothing here derives one from the other.
	 */
	private double adj_close_price;
	private double close_price;
	private double volume;
	private Security secu;

	public void setId(String id) {
		this.id = id;
	}
	public String getTicker() {
		return ticker;
	}
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getAdj_close_price() {
		return adj_close_price;
	}
	public void setAdj_close_price(double adj_close_price) {
		this.adj_close_price = adj_close_price;
	}
	public double getClose_price() {
		return close_price;
	}
	public void setClose_price(double close_price) {
		this.close_price = close_price;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public Security getSecu() {
		return secu;
	}
	public void setSecu(Security secu) {
		this.secu = secu;
	}
}
