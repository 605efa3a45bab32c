/*
 * One card of mixed content. type and action are plain ints and text and published_date are
 * strings, while price, invest, security and fund stay at 0 or null unless set. link has a setter
 * but no getter.
 */
package com.ralvimex.model;

/**
 * Model Class for HomeCards
 *
 */
public class HomeCards {

	/**
	 * Plain int code; this class defines none of its values.
	 */
	private int type;
	private String text;
	private String link;
	private String published_date;
	private int action;
	private double price;
	private String invest;
	private Security security;
	private Fund fund;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getPublished_date() {
		return published_date;
	}
	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getInvest() {
		return invest;
	}
	public void setInvest(String invest) {
		this.invest = invest;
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
}
