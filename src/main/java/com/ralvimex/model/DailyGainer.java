/*
 * Serializable bean for one security's performance figures: a String id and an int security_id
 * alongside a name, a ticker and several double performance values. Each setter stores its value
 * unchanged, and no field is checked against or derived from another.
 */
package com.ralvimex.model;

import java.io.Serializable;

/**
 * Model Class for DailyGainer
 *
 */
public class DailyGainer  implements Serializable{

	
	/**
	 * serial version ID
	 */
	private static final long serialVersionUID = 2L;
	
	/**
	 * Fields are Java-serialized by name and type, so with serialVersionUID fixed at 2L a newly
	 * added field reads as its default from older data, while renaming or retyping one breaks
	 * reading it.
	 */
	private double difference;
	private String id;
	private double monthly_performance;
	private int security_id;
	private String security_name;
	private String security_ticker;
	private double since_last_reported_performance;
	private double weekly_performance;
	private double ytd_performance;
	
	public double getDifference() {
		return difference;
	}
	public void setDifference(double difference) {
		this.difference = difference;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getMonthly_performance() {
		return monthly_performance;
	}
	public void setMonthly_performance(double monthly_performance) {
		this.monthly_performance = monthly_performance;
	}
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public String getSecurity_name() {
		return security_name;
	}
	public void setSecurity_name(String security_name) {
		this.security_name = security_name;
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
