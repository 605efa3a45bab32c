/*
 * One performance value for a fund on a date string; id, fund_id and date have setters but no
 * getters, so only the performance value can be read back.
 */
package com.ralvimex.model;

/**
 * Model Class for Performance
 *
 */
public class Performance {

	private int id;
	private int fund_id;
	private String date;
	private double performance;

	public void setId(int id) {
		this.id = id;
	}
	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getPerformance() {
		return performance;
	}
	public void setPerformance(double performance) {
		this.performance = performance;
	}
}
