/*
 * Serializable row for one fund and security pair: a string id, the fund id, a manager name, a
 * period count and weekly, monthly, ytd and since-last-report performance figures. Accessors read
 * or write one field each and check nothing.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class Strategyltb implements Serializable{
	
	/**
	 * Pinned stream version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * id is a String while fund_id is an int, so the two are not interchangeable keys.
	 */
	private String id;
	private int fund_id;
	private String manager_name;
	private double monthly_performance;
	/**
	 * periods is an int copied in as given; the performance figures are not derived from it.
	 */
	private int periods;
	/**
	 * The security shows up four ways: the int security_id, the security string, the ticker and
	 * the name; no setter keeps them in step.
	 */
	private int security_id;
	private String security;
	private double since_last_reported_performance;
	private double ytd_performance;
	private double weekly_performance;
	private String security_ticker;
	private String security_name;
	
	
	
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
	public String getManager_name() {
		return manager_name;
	}
	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}
	public double getMonthly_performance() {
		return monthly_performance;
	}
	public void setMonthly_performance(double monthly_performance) {
		this.monthly_performance = monthly_performance;
	}
	public int getPeriods() {
		return periods;
	}
	public void setPeriods(int periods) {
		this.periods = periods;
	}
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public String getSecurity() {
		return security;
	}
	public void setSecurity(String security) {
		this.security = security;
	}
	public String getSecurity_ticker() {
		return security_ticker;
	}
	public void setSecurity_ticker(String security_ticker) {
		this.security_ticker = security_ticker;
	}
	public double getSince_last_reported_performance() {
		return since_last_reported_performance;
	}
	public void setSince_last_reported_performance(
			double since_last_reported_performance) {
		this.since_last_reported_performance = since_last_reported_performance;
	}
	public double getWeekly_performance() {
		return weekly_performance;
	}
	public void setWeekly_performance(double weekly_performance) {
		this.weekly_performance = weekly_performance;
	}
	public double getYtd_performance() {
		return ytd_performance;
	}
	public void setYtd_performance(double ytd_performance) {
		this.ytd_performance = ytd_performance;
	}
	public String getSecurity_name() {
		return security_name;
	}
	public void setSecurity_name(String security_name) {
		this.security_name = security_name;
	}
	
	
}
