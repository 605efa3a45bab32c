/*
 * Serializable price alert for one user and one security: a target price, whether it fires on a
 * move above that price, whether it repeats, and the last price it was compared with. The class
 * only stores these values; there is no comparison or firing logic in it.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class PriceAlert implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * id is a String while security_id and user_id are ints.
	 */
	private String id;
	private String creation_date;
	private boolean go_above;	
	/**
	 * Both prices are floats, which carry only about seven significant digits, so high or finely
	 * quoted prices are rounded when stored.
	 */
	private float last_compared_price;
	private float price;
	private boolean repeat;
	private String resource_uri;
	/**
	 * security can stay null while security_id is set; the two are not kept in step.
	 */
	private Security security;
	private int security_id;
	private int user_id;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreation_date() {
		return creation_date;
	}
	public void setCreation_date(String creation_date) {
		this.creation_date = creation_date;
	}
	public boolean isGo_above() {
		return go_above;
	}
	public void setGo_above(boolean go_above) {
		this.go_above = go_above;
	}
	public float getLast_compared_price() {
		return last_compared_price;
	}
	public void setLast_compared_price(float last_compared_price) {
		this.last_compared_price = last_compared_price;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public String getResource_uri() {
		return resource_uri;
	}
	public void setResource_uri(String resource_uri) {
		this.resource_uri = resource_uri;
	}
	public Security getSecurity() {
		return security;
	}
	public void setSecurity(Security security) {
		this.security = security;
	}
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	
	

}
