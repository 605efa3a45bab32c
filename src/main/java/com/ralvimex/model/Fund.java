/*
 * Mutable holder for one fund's figures, manager details and display data, read and written only
 * through its getter and setter pairs. No method here computes or checks anything. Fields left
 * unset keep Java defaults: 0 for numbers, false for is_new, and null for every String, for ytd
 * and for bitmap. Code that renders a fund must therefore handle null text and a null image
 * itself.
 */
package com.ralvimex.model;

import android.graphics.Bitmap;

public class Fund {
	private int id;
	/**
	 * Stored as a long, so setValue accepts whole numbers only; any fractional amount must be
	 * rounded before it is passed in.
	 */
	private long value;
	/**
	 * Boxed Double, unlike the other figures, so it can hold null for no value. getYtd returns
	 * that null as is, and unboxing it into a double throws NullPointerException.
	 */
	private Double ytd;
	private boolean is_new;
	private int latest_report_id;
	private double manager_networth;
	private String manager_description;
	private double ytd_static;
	private double daily_performance;
	private String absolute_url;
	private int reported_id;
	
	/**
	 * These five are primitive doubles, so an unset one reads as 0.0 and cannot be told apart from
	 * a real zero result.
	 */
	private double  since_last_reported_performance,ytd_performance,weekly_performance,monthly_performance,yearly_performance;
	private String manager_name, thumbnail, updated_at,ytd_updated_at,manager_forbes_ranking,name;
	/**
	 * Holds a decoded image in memory next to the thumbnail String. Nothing in this class loads,
	 * scales or recycles it.
	 */
	private Bitmap bitmap;
	
	/**
	 * Autoboxes the primitive field into a Double, so unlike getYtd it never returns null; an
	 * unset value comes back as 0.0.
	 */
	public Double getYearly_performance() {
		return yearly_performance;
	}
	public void setYearly_performance(double yearly_performance) {
		this.yearly_performance = yearly_performance;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getYtd_performance() {
		return ytd_performance;
	}
	public void setYtd_performance(double ytd_performance) {
		this.ytd_performance = ytd_performance;
	}
	public double getWeekly_performance() {
		return weekly_performance;
	}
	public void setWeekly_performance(double weekly_performance) {
		this.weekly_performance = weekly_performance;
	}
	public String getYtd_updated_at() {
		return ytd_updated_at;
	}
	public void setYtd_updated_at(String ytd_updated_at) {
		this.ytd_updated_at = ytd_updated_at;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getManager_name() {
		return manager_name;
	}
	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getManager_forbes_ranking() {
		return manager_forbes_ranking;
	}
	public void setManager_forbes_ranking(String manager_forbes_ranking) {
		this.manager_forbes_ranking = manager_forbes_ranking;
	}
	public double getSince_last_reported_performance() {
		return since_last_reported_performance;
	}
	public void setSince_last_reported_performance(
			double since_last_reported_performance) {
		this.since_last_reported_performance = since_last_reported_performance;
	}
	public double getMonthly_performance() {
		return monthly_performance;
	}
	public void setMonthly_performance(double monthly_performance) {
		this.monthly_performance = monthly_performance;
	}
	
	public long getValue() {
		return value;
	}
	public void setValue(long value) {
		this.value = value;
	}
	public Double getYtd() {
		return ytd;
	}
	public void setYtd(Double ytd) {
		this.ytd = ytd;
	}
	public boolean isIs_new() {
		return is_new;
	}
	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
	public int getLatest_report_id() {
		return latest_report_id;
	}
	public void setLatest_report_id(int latest_report_id) {
		this.latest_report_id = latest_report_id;
	}
	public double getManager_networth() {
		return manager_networth;
	}
	public void setManager_networth(double manager_networth) {
		this.manager_networth = manager_networth;
	}
	public String getManager_description() {
		return manager_description;
	}
	public void setManager_description(String manager_description) {
		this.manager_description = manager_description;
	}
	public double getYtd_static() {
		return ytd_static;
	}
	public void setYtd_static(double ytd_static) {
		this.ytd_static = ytd_static;
	}
	public double getDaily_performance() {
		return daily_performance;
	}
	public void setDaily_performance(double daily_performance) {
		this.daily_performance = daily_performance;
	}
	public String getAbsolute_url() {
		return absolute_url;
	}
	public void setAbsolute_url(String absolute_url) {
		this.absolute_url = absolute_url;
	}
	public int getReported_id() {
		return reported_id;
	}
	public void setReported_id(int reported_id) {
		this.reported_id = reported_id;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
