/*
 * Mutable holder for one transaction entry that ties a Security and a Fund to its price, share
 * count, value, portfolio and company percentages, text, publish flags and a float history series.
 * Every accessor reads or writes one field directly with no derived values or checks, so nothing
 * here keeps value, price and shares consistent with each other. Unlike several sibling models it
 * does not implement Serializable.
 */
package com.ralvimex.model;

public class RecentTransaction {

	private double price;
	/**
	 * Dates are kept as raw strings; no parsing or format check happens here, so callers must
	 * agree on the format.
	 */
	private String date_added;
	private String published_date;
	private String investment;
	/**
	 * Security and Fund are held by reference, so edits made through a getter's result change what
	 * this transaction holds too.
	 */
	private Security security;
	private Fund fund;
	private int action;
	private double value;
	private int shares;
	private double percentage_in_portfolio;
	private String text;
	private boolean pushed;
	private boolean published;
	private double percentage_compnay;
	/**
	 * The setter keeps the caller's array itself and the getter hands that same array back, so
	 * writes through either side are visible to both.
	 */
	private float[] history_value;
	private int mark_value;
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPublished_date() {
		return published_date;
	}

	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}

	public String getInvestment() {
		return investment;
	}

	public void setInvestment(String investment) {
		this.investment = investment;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public Fund getFund() {
		return fund;
	}

	public void setFund(Fund fund) {
		this.fund = fund;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public double getPercentage_in_portfolio() {
		return percentage_in_portfolio;
	}

	public void setPercentage_in_portfolio(double percentage_in_portfolio) {
		this.percentage_in_portfolio = percentage_in_portfolio;
	}

	public boolean isPushed() {
		return pushed;
	}

	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public double getPercentage_compnay() {
		return percentage_compnay;
	}

	public void setPercentage_compnay(double percentage_compnay) {
		this.percentage_compnay = percentage_compnay;
	}

	public float[] getHistory_value() {
		return history_value;
	}

	public void setHistory_value(float[] history_value) {
		this.history_value = history_value;
	}

	public int getMark_value() {
		return mark_value;
	}

	public void setMark_value(int mark_value) {
		this.mark_value = mark_value;
	}


	
}
