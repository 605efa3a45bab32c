/*
 * Quote holder with setters and getters for ticker, name, price, percentage, volume, yield, pe,
 * market cap and exchange, each reading or writing one field with no checks or conversions.
 */
package com.ralvimex.model;

public class SecurityYahoo {

	private String ticker;
	private String name;
	private double today_price;
	private double today_percentage;
	private double volume;
	/**
	 * Market cap and pe stay strings while price, percentage, volume and yield are doubles, so no
	 * number parsing happens here.
	 */
	private String mcap;
	private double yield;
	private String pe;
	private String stock_exchange;

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setToday_price(double today_price) {
		this.today_price = today_price;
	}

	public void setToday_percentage(double today_percentage) {
		this.today_percentage = today_percentage;
	}

	public void setYield(double yield) {
		this.yield = yield;
	}
	
	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setPE(String pe) {
		this.pe = pe;
	}
	
	/**
	 * setMarketCapital writes mcap, which getMCap returns; the two names differ but reach the same
	 * field.
	 */
	public void setMarketCapital(String mcap) {
		this.mcap = mcap;
	}
	
	public void setStockExchange(String stock_exchange) {
		this.stock_exchange = stock_exchange;
	}
	
	public String getTicker() {
		return ticker;
	}
	
	public String getName() {
		return name;
	}
	
	public double getToday_price() {
		return today_price;
	}
	
	public double getToday_percentage() {
		return today_percentage;
	}

	public double getVolume() {
		return volume;
	}
	
	public String getMCap() {
		return mcap;
	}
	
	public double getYield() {
		return yield;
	}
	
	public String getPE() {
		return pe;
	}
	
	public String getStockExchange() {
		return stock_exchange;
	}
}
