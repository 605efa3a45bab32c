/*
 * Serializable snapshot of one listed security: identity (id, ticker, name, cusip number,
 * exchange), sector and industry codes, price fields, performance over several windows and
 * valuation figures. Accessors only read or write single fields; none derives one value from
 * another, so price, change and percentage stay consistent only if callers set them together. Some
 * quote values (low, high, pe, previous_close, cap) are kept as strings while the rest are
 * doubles.
 */
package com.ralvimex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class Security implements Serializable {

	private int id;

	private String ticker;
	private String name;
	private int industry;
	/**
	 * cap is a string form, separate from the numeric int_cap field reached through getMarket_cap;
	 * setting one does not update the other.
	 */
	private String  cap;
	private double since_last_reported_performance;
	private double monthly_performance;
	private double weekly_performance;
	private double yearly_performance;
	private double max_variation_30_days;
	/**
	 * today_price_static and today_price are independent fields; neither setter copies into the
	 * other.
	 */
	private double today_price_static;
	private double dividend_yield;
	private double shares_outstanding;
	/**
	 * Read and written only through getMarket_cap and setMarket_cap; no accessor carries the
	 * field's own name.
	 */
	private double int_cap;
	private double ytd_performance;
	private String pe;
	private double today_activity;
	private String previous_close;
	
	/**
	 * Update times are raw strings, one for the price and one for the percentage, so each can be
	 * refreshed on its own.
	 */
	private String today_price_updated_at;
	private String today_percentage_updated_at;
	
	private String cusip_number;
	private String low;
	private String high;
	private String stock_exchange;
	
	private double today_percentage;
	private double today_price;

	/**
	 * Three separate sector fields: the Sector object, the int code and the name string; none of
	 * the setters keeps them in step. Serializing an instance with a non-null sector_class needs
	 * Sector to be serializable as well, or writing it throws NotSerializableException.
	 */
	private Sector sector_class;
	private String updated_at;
	private int sector;
	
	private String sector_name;

	/**
	 * Set only by callers; this class computes no percentage from the other fields.
	 */
	private double percetange_portfolio;
	
	/**
	 * change is stored as given; it is not derived from today_price and previous_close.
	 */
	private double change;
	
	public String getPrevious_close() {
		return previous_close;
	}

	public void setPrevious_close(String previous_close) {
		this.previous_close = previous_close;
	}

	public int getSector() {
		return sector;
	}

	public void setSector(int sector) {
		this.sector = sector;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public double getToday_activity() {
		return today_activity;
	}

	public void setToday_activity(double today_activity) {
		this.today_activity = today_activity;
	}

	public double getDividend_yield() {
		return dividend_yield;
	}

	public void setDividend_yield(double dividend_yield) {
		this.dividend_yield = dividend_yield;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getYtd_performance() {
		return ytd_performance;
	}

	public void setYtd_performance(double ytd_performance) {
		this.ytd_performance = ytd_performance;
	}

	public String getToday_percentage_updated_at() {
		return today_percentage_updated_at;
	}

	public void setToday_percentage_updated_at(String today_percentage_updated_at) {
		this.today_percentage_updated_at = today_percentage_updated_at;
	}

	public double getMax_variation_30_days() {
		return max_variation_30_days;
	}

	public void setMax_variation_30_days(double max_variation_30_days) {
		this.max_variation_30_days = max_variation_30_days;
	}

	public double getMonthly_performance() {
		return monthly_performance;
	}

	public void setMonthly_performance(double monthly_performance) {
		this.monthly_performance = monthly_performance;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getPe() {
		return pe;
	}

	public void setPe(String pe) {
		this.pe = pe;
	}

	public String getToday_price_updated_at() {
		return today_price_updated_at;
	}

	public void setToday_price_updated_at(String today_price_updated_at) {
		this.today_price_updated_at = today_price_updated_at;
	}

	public double getWeekly_performance() {
		return weekly_performance;
	}

	public void setWeekly_performance(double weekly_performance) {
		this.weekly_performance = weekly_performance;
	}

	public double getToday_price() {
		return today_price;
	}

	public void setToday_price(double today_price) {
		this.today_price = today_price;
	}

	public double getToday_price_static() {
		return today_price_static;
	}

	public void setToday_price_static(double today_price_static) {
		this.today_price_static = today_price_static;
	}

	public double getYearly_performance() {
		return yearly_performance;
	}

	public void setYearly_performance(double yearly_performance) {
		this.yearly_performance = yearly_performance;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public double getToday_percentage() {
		return today_percentage;
	}

	public void setToday_percentage(double today_percentage) {
		this.today_percentage = today_percentage;
	}

	public String getCusip_number() {
		return cusip_number;
	}

	public void setCusip_number(String cusip_number) {
		this.cusip_number = cusip_number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndustry() {
		return industry;
	}

	public void setIndustry(int industry) {
		this.industry = industry;
	}

	public String getCap() {
		return cap;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public double getSince_last_reported_performance() {
		return since_last_reported_performance;
	}

	public void setSince_last_reported_performance(
			double since_last_reported_performance) {
		this.since_last_reported_performance = since_last_reported_performance;
	}

	public Sector getSector_class() {
		return sector_class;
	}

	/**
	 * The parameter is called sector but only sector_class is written; the int sector field is
	 * untouched.
	 */
	public void setSector_class(Sector sector) {
		this.sector_class = sector;
	}

	public double getShares_outstanding() {
		return shares_outstanding;
	}

	public void setShares_outstanding(double shares_outstanding) {
		this.shares_outstanding = shares_outstanding;
	}

	public String getSector_name() {
		return sector_name;
	}

	public void setSector_name(String sector_name) {
		this.sector_name = sector_name;
	}

	public double getMarket_cap() {
		return int_cap;
	}

	public void setMarket_cap(double marketcap) {
		this.int_cap = marketcap;
	}

	public double getPercetange_portfolio() {
		return percetange_portfolio;
	}

	public void setPercetange_portfolio(double percetange_portfolio) {
		this.percetange_portfolio = percetange_portfolio;
	}

	/**
	 * Accessor names use camel case though the field is stock_exchange, matching the same pair on
	 * SecurityFund and SecurityYahoo.
	 */
	public void setStockExchange(String stock_exchange) {
		this.stock_exchange = stock_exchange;
	}
	
	public String getStockExchange() {
		return stock_exchange;
	}
	
	public double getChange() {
		return change;
	}
	
	public void setChange(double change) {
		this.change = change;
	}
}
