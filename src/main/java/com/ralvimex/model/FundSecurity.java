/*
 * Plain record tying one fund to one security through fund_id and security_id, with that fund's
 * position figures and the fund manager's name, picture and link text. There is no constructor
 * logic or validation: every double and int starts at 0 and every String at null until its setter
 * runs. Getters return fields unchanged.
 */
package com.ralvimex.model;

public class FundSecurity{
	
	
	/**
	 * All six figures are primitive doubles, so a value that was never supplied reads as 0.0, the
	 * same as a genuine zero.
	 */
	private double average,company_percentage,fund_networth,gain,percentage,average_sell;
	/**
	 * Plain ints, and no link between them is checked here; a record whose ids were never set
	 * carries 0 for each.
	 */
	private int fund_id,security_id,last_report_id;
	private String fund_manager_name,fund_last_name,fund_pic,fund_url;
	public double getAverage() {
		return average;
	}
	public void setAverage(double average) {
		this.average = average;
	}
	public double getCompany_percentage() {
		return company_percentage;
	}
	public void setCompany_percentage(double company_percentage) {
		this.company_percentage = company_percentage;
	}
	public int getFund_id() {
		return fund_id;
	}
	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}
	public String getFund_last_name() {
		return fund_last_name;
	}
	public void setFund_last_name(String fund_last_name) {
		this.fund_last_name = fund_last_name;
	}
	public String getFund_manager_name() {
		return fund_manager_name;
	}
	public void setFund_manager_name(String fund_manager_name) {
		this.fund_manager_name = fund_manager_name;
	}
	public double getFund_networth() {
		return fund_networth;
	}
	public void setFund_networth(double fund_networth) {
		this.fund_networth = fund_networth;
	}
	public String getFund_pic() {
		return fund_pic;
	}
	public void setFund_pic(String fund_pic) {
		this.fund_pic = fund_pic;
	}
	public String getFund_url() {
		return fund_url;
	}
	public void setFund_url(String fund_url) {
		this.fund_url = fund_url;
	}
	public double getGain() {
		return gain;
	}
	public void setGain(double gain) {
		this.gain = gain;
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
	public int getLast_report_id() {
		return last_report_id;
	}
	public void setLast_report_id(int last_report_id) {
		this.last_report_id = last_report_id;
	}
	public double getAverage_sell() {
		return average_sell;
	}
	public void setAverage_sell(double average_sell) {
		this.average_sell = average_sell;
	}
	
	

}
