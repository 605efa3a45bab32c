/*
 * Mutable per-security view that carries the same kind of performance, valuation and identity
 * figures as Security, plus average buy and sell prices and a list of FundSecurity links.
 * Accessors read or write one field each with no checks, and nothing computes the averages or
 * performance here. It is not Serializable, and pe and shares_outstanding use number types
 * (double, long) where Security uses a String and a double.
 */
package com.ralvimex.model;

import java.util.ArrayList;

public class SecurityFund {
	
	private int id;
	
	private String name;
	/**
	 * The field is named Sector with a capital letter; getSector and setSector reach it, and the
	 * setter assigns without this because the parameter name differs in case.
	 */
	private int Sector;
	private double since_last_reported_performance;
	/**
	 * avg_sell and avg_buy are stored values set by callers; no list of trades is kept here to
	 * compute them from.
	 */
	private double avg_sell;
	private double monthly_performance;
	private double weekly_performance;
	private double avg_buy;
	private double yearly_performance;
	private double max_variation_30_days;
	private double dividend_yield;
	private double pe;
	/**
	 * long holds counts beyond the int limit of about 2.1 billion; a double value copied from
	 * Security must be cast, which drops any fraction.
	 */
	private long shares_outstanding;
	private double ytd_performance;
	private double today_activity;
	/**
	 * previous_close stays a string, so it is not parsed or checked as a number.
	 */
	private String previous_close;

	private String ticker;
	private int industry;
	/**
	 * Held by reference and null until setFund runs; getFund returns the same list, so changes
	 * made through it show here.
	 */
	private ArrayList<FundSecurity> fund;
	private String stock_exchange;
	
	public double getAvg_buy() {
		return avg_buy;
	}

	public void setAvg_buy(double avg_buy) {
		this.avg_buy = avg_buy;
	}

	public double getAvg_sell() {
		return avg_sell;
	}

	public void setAvg_sell(double avg_sell) {
		this.avg_sell = avg_sell;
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

	public int getIndustry() {
		return industry;
	}

	public void setIndustry(int industry) {
		this.industry = industry;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPe() {
		return pe;
	}

	public void setPe(double pe) {
		this.pe = pe;
	}

	public String getPrevious_close() {
		return previous_close;
	}

	public void setPrevious_close(String previous_close) {
		this.previous_close = previous_close;
	}

	public int getSector() {
		return Sector;
	}

	public void setSector(int sector) {
		Sector = sector;
	}

	public long getShares_outstanding() {
		return shares_outstanding;
	}

	public void setShares_outstanding(long shares_outstanding) {
		this.shares_outstanding = shares_outstanding;
	}

	public double getSince_last_reported_performance() {
		return since_last_reported_performance;
	}

	public void setSince_last_reported_performance(
			double since_last_reported_performance) {
		this.since_last_reported_performance = since_last_reported_performance;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public double getToday_activity() {
		return today_activity;
	}

	public void setToday_activity(double today_activity) {
		this.today_activity = today_activity;
	}

	public double getWeekly_performance() {
		return weekly_performance;
	}

	public void setWeekly_performance(double weekly_performance) {
		this.weekly_performance = weekly_performance;
	}

	public double getYearly_performance() {
		return yearly_performance;
	}

	public void setYearly_performance(double yearly_performance) {
		this.yearly_performance = yearly_performance;
	}

	public double getYtd_performance() {
		return ytd_performance;
	}

	public void setYtd_performance(double ytd_performance) {
		this.ytd_performance = ytd_performance;
	}

	public ArrayList<FundSecurity> getFund() {
		return fund;
	}

	public void setFund(ArrayList<FundSecurity> fund) {
		this.fund = fund;
	}

	/**
	 * Camel-case accessors for the snake-case stock_exchange field.
	 */
	public void setStockExchange(String stock_exchange) {
		this.stock_exchange = stock_exchange;
	}
	
	public String getStockExchange() {
		return stock_exchange;
	}
}
