/*
 * Serializable record of one security's id, ticker and name plus an integer activity value; the
 * accessors read and write the fields directly with no checks, so unset strings stay null and
 * unset ints stay 0.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class RecentSell implements Serializable{
	
	/**
	 * Pinned stream version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2L;
	private String security_ticker;
	private int security_id;
	private String security_name;
	private int activity;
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
