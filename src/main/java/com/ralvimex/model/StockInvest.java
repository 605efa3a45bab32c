/*
 * Holds an id, a country code, a ticker and a link and text pair, with direct field accessors.
 */
package com.ralvimex.model;

public class StockInvest {

	private int id;
	private String countryCode;
	private String ticker;
	/**
	 * linkToUse and textToUse are plain strings set by callers; nothing here builds them from the
	 * country code or ticker.
	 */
	private String linkToUse;
	private String textToUse;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public String getTicker() {
		return ticker;
	}
	
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	
	public String getLinkToUse() {
		return linkToUse;
	}
	
	public void setLinkToUse(String linkToUse) {
		this.linkToUse = linkToUse;
	}
	
	public String getTextToUse() {
		return textToUse;
	}
	
	public void setTextToUse(String textToUse) {
		this.textToUse = textToUse;
	}
	
	public static final StockInvest getStockInvestByCountryAndTicker(String countryCode, String ticker) {
		return null;
	}
}
