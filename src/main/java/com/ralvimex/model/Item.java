/*
 * Mutable record for one holding line: a fund_id and security_id, an optional nested Security,
 * share count, value, prices, percentages and activity figures, plus String id, date and update
 * time. Every accessor is a plain pass-through with no validation. No link is kept between
 * security_id and the nested Security, so the two may disagree.
 */
package com.ralvimex.model;

public class Item {

	/**
	 * activ and activity are separate doubles with separate accessors; setting one never changes
	 * the other.
	 */
	private double activ;
	private double activity;
	private double average;
	private String cusip;
	private String date;
	private double fixed_price;
	private int fund_id;
	/**
	 * The id is a String while fund_id and security_id are ints, so it must be compared with
	 * equals, not ==.
	 */
	private String id;
	private double percentage;
	private String resourceUri;
	/**
	 * Stays null until setSecurity runs; getSecurity returns it as is.
	 */
	private Security security;
	private int security_id;
	/**
	 * shares is an int, so counts above Integer.MAX_VALUE (2147483647) cannot be held.
	 */
	private int shares;
	private double today_percentage;
	private String updated_at;
	private double value;
	private int type_of_class;
	private double company_percentage;
	
	public double getActiv() {
		return activ;
	}
	public void setActiv(double activ) {
		this.activ = activ;
	}
	public double getActivity() {
		return activity;
	}
	public void setActivity(double activity) {
		this.activity = activity;
	}
	public double getAverage() {
		return average;
	}
	public void setAverage(double average) {
		this.average = average;
	}
	public String getCusip() {
		return cusip;
	}
	public void setCusip(String cusip) {
		this.cusip = cusip;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getFixed_price() {
		return fixed_price;
	}
	public void setFixed_price(double fixed_price) {
		this.fixed_price = fixed_price;
	}
	public int getFund_id() {
		return fund_id;
	}
	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getPercentage() {
		return percentage;
	}
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
	
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public int getShares() {
		return shares;
	}
	public void setShares(int shares) {
		this.shares = shares;
	}
	public double getToday_percentage() {
		return today_percentage;
	}
	public void setToday_percentage(double today_percentage) {
		this.today_percentage = today_percentage;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	public Security getSecurity() {
		return security;
	}
	public void setSecurity(Security security) {
		this.security = security;
	}
	public double getCompany_percentage() {
		return company_percentage;
	}
	public void setCompany_percentage(double company_percentage) {
		this.company_percentage = company_percentage;
	}
}
