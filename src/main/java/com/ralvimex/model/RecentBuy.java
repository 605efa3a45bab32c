/*
 * Serializable entry naming one security by id, name and ticker, with an int activity figure;
 * accessors just store and return the values.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class RecentBuy implements Serializable{
	/**
	 * Must stay 2L for already serialized data to deserialize without InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	private int activity;
	private int security_id;
	private String security_name;
	private String security_ticker;
	
	
	public int getActivity() {
		return activity;
	}
	public void setActivity(int activity) {
		this.activity = activity;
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
	
	
}
