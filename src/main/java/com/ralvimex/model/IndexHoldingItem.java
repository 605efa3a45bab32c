/*
 * Holds one security's entry in an index: a Security reference, its index weight, gains over
 * several periods, reference prices, inclusion date, sector and a count of billionaires. Values
 * pass through setters and getters unchanged. No gain is derived from the stored prices here, so
 * gain fields and price fields can disagree if they are set from different sources.
 */
package com.ralvimex.model;

public class IndexHoldingItem {
	
	private Security security;
	/**
	 * Primitive doubles, so unset ones read as 0.0; y_gain, declared separately below, behaves the
	 * same way.
	 */
	private double index_percentage,gain,w_gain,d_gain,price,weekly_price,yearly_price,previous_close;
	/**
	 * date_inclusion is kept as raw text, with no parsing or format check here.
	 */
	private String date_inclusion,sector;
	/**
	 * Plain int count that starts at 0.
	 */
	private int n_billionaires;
	private double y_gain;
	public Security getSecurity() {
		return security;
	}
	public void setSecurity(Security security) {
		this.security = security;
	}
	public double getIndex_percentage() {
		return index_percentage;
	}
	public void setIndex_percentage(double index_percentage) {
		this.index_percentage = index_percentage;
	}
	public String getDate_inclusion() {
		return date_inclusion;
	}
	public void setDate_inclusion(String date_inclusion) {
		this.date_inclusion = date_inclusion;
	}
	public double getGain() {
		return gain;
	}
	public void setGain(double gain) {
		this.gain = gain;
	}
	public double getY_gain() {
		return y_gain;
	}
	public void setY_gain(double y_gain) {
		this.y_gain = y_gain;
	}
	public double getW_gain() {
		return w_gain;
	}
	public void setW_gain(double w_gain) {
		this.w_gain = w_gain;
	}
	public double getD_gain() {
		return d_gain;
	}
	public void setD_gain(double d_gain) {
		this.d_gain = d_gain;
	}
	public int getN_billionaires() {
		return n_billionaires;
	}
	public void setN_billionaires(int n_billionaires) {
		this.n_billionaires = n_billionaires;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getWeekly_price() {
		return weekly_price;
	}
	public void setWeekly_price(double weekly_price) {
		this.weekly_price = weekly_price;
	}
	public double getYearly_price() {
		return yearly_price;
	}
	public void setYearly_price(double yearly_price) {
		this.yearly_price = yearly_price;
	}
	public double getPrevious_close() {
		return previous_close;
	}
	public void setPrevious_close(double previous_close) {
		this.previous_close = previous_close;
	}
	
	
	

}
