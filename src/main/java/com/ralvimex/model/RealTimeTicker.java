/*
 * Quote snapshot for one ticker whose getters never return null. Each String getter falls back to
 * EMPTY_STRING and each Double getter to EMPTY_DOUBLE (0.0) when its field is unset. Setters store
 * raw values, null included, so the null check runs on every read. isValid and showData are plain
 * booleans that only their setters change.
 */
package com.ralvimex.model;

public class RealTimeTicker {

	public static final String EMPTY_STRING = "";
	public static final String PREFERED_STOCKS_CONTAINS = "*";
	public static final String[] INVALID_TICKERS = new String[]{"*NP*"};
	public static final String[] WITHOUT_DATA_TICKERS = new String[]{"*PUT*","*CALL*","*BONDS*"};
	/**
	 * Boxed constant that the Double getters return in place of null, so a missing price reads as
	 * 0.0 and looks the same as a real zero.
	 */
	public static final Double EMPTY_DOUBLE = 0.0;
	
	private String time;
	private String ticker;
	/**
	 * price, change_percentage and change are boxed Doubles so an absent value can be stored as
	 * null; the getters hide that null from callers.
	 */
	private Double price;
	private Double change_percentage;
	private Double change;
	/**
	 * Volume, cap, high and low figures are kept as text rather than numbers, so no parsing or
	 * format check happens here.
	 */
	private String avg_daily_volume;
	private String market_cap;
	private String day_high;
	private String day_low;
	private String volume;
	private boolean isValid;
	private boolean showData;
	
	public String getDay_low() {
		return day_low == null ? EMPTY_STRING:day_low;
	}
	public void setDay_low(String day_low) {
		this.day_low = day_low;
	}
	public String getMarket_cap() {
		return market_cap == null ? EMPTY_STRING:market_cap;
	}
	public void setMarket_cap(String market_cap) {
		this.market_cap = market_cap;
	}
	public Double getChange_percentage() {
		return change_percentage == null ? EMPTY_DOUBLE:change_percentage;
	}
	public void setChange_percentage(Double change_percentage) {
		this.change_percentage = change_percentage;
	}
	public String getTicker() {
		return ticker == null ? EMPTY_STRING:ticker;
	}
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	public String getAvg_daily_volume() {
		return avg_daily_volume == null ? EMPTY_STRING:avg_daily_volume;
	}
	public void setAvg_daily_volume(String avg_daily_volume) {
		this.avg_daily_volume = avg_daily_volume;
	}
	public String getVolume() {
		return volume == null ? EMPTY_STRING:volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getTime() {
		return time == null ? EMPTY_STRING:time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDay_high() {
		return day_high == null ? EMPTY_STRING:day_high;
	}
	public void setDay_high(String day_high) {
		this.day_high = day_high;
	}
	public Double getPrice() {
		return price == null ? EMPTY_DOUBLE:price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Double getChange() {
		return change == null ? EMPTY_DOUBLE:change;
	}
	public void setChange(Double change) {
		this.change = change;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	public boolean isShowData() {
		return showData;
	}
	public void setShowData(boolean showData) {
		this.showData = showData;
	}
}
