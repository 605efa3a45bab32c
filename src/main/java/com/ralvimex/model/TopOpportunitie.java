/*
 * One opportunity entry linking a fund manager, a security and a loss figure, and it is
 * Serializable so it can be passed between screens. Only manager_name, loss and the security's id,
 * name and ticker can be read back. The fund fields, pos, security_url and id are set but have no
 * getters.
 */
package com.ralvimex.model;

import java.io.Serializable;

/**
 * Model Class for TopOpportunitie
 *
 */
public class TopOpportunitie implements Serializable {

	/**
	 * Set to 2; serialized forms written under a different value fail to read back.
	 */
	private static final long serialVersionUID = 2L;

	private String id;
	private int fund_id;
	private String fund_url;
	private String manager_name;
	private int pos;
	private double loss;
	/**
	 * Arrives as text but is kept as an int, so the "id" extra put from it is read back by
	 * getInt("id").
	 */
	private int security_id;
	private String security_name;
	private String security_ticker;
	private String security_url;

	public void setId(String id) {
		this.id = id;
	}
	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}
	public void setFund_url(String fund_url) {
		this.fund_url = fund_url;
	}
	public String getManager_name() {
		return manager_name;
	}
	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public double getLoss() {
		return loss;
	}
	public void setLoss(double loss) {
		this.loss = loss;
	}
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(String security_id) {
		// Parses base-10 text, so "42" gives 42, while " 42", "4.2", an empty string or null throw
		// NumberFormatException and leave the field unchanged.
		this.security_id = Integer.parseInt(security_id);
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
	public void setSecurity_url(String security_url) {
		this.security_url = security_url;
	}
}
