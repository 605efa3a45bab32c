/*
 * Serializable summary for one held security: its id, name and ticker, a count, a percentage and
 * weekly, monthly, ytd and since-last-report performance. Each accessor reads or writes its own
 * field directly with no checks or derived values.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class TopHolding implements Serializable{
	
	/**
	 * Pinned stream version, so compatible field additions still read old serialized copies;
	 * changing it rejects them.
	 */
	private static final long serialVersionUID = 2L;
	private String security_name;
	private String security_ticker;
	/**
	 * count is an int and percentage a double, both stored as given; neither is computed from the
	 * other here.
	 */
	private int count;
	private double monthly_performance;
	private double percentage;
	private int security_id;
	/**
	 * The four performance figures are independent doubles, 0.0 until set.
	 */
	private double since_last_reported_performance;
	private double ytd_performance;
	private double weekly_performance;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getMonthly_performance() {
		return monthly_performance;
	}
	public void setMonthly_performance(double monthly_performance) {
		this.monthly_performance = monthly_performance;
	}
	public double getPercentage() {
		return percentage;
	}
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
	public String getSecurity_name() {
		return security_name;
	}
	public void setSecurity_name(String security_name) {
		this.security_name = security_name;
	}
	
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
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

	
}
