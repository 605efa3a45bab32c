/*
 * Serializable line of a portfolio: one security held as a share count at an entry price, with its
 * own id, a resource URI and links back to the portfolio. Accessors only copy values in and out.
 * Nothing relates security_id to the nested Security or computes a position value.
 */
package com.ralvimex.model;

import java.io.Serializable;

public class PortfolioItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private float entry_price;
	private int id;
	/**
	 * portfolio and portfolio_id are two independent ints with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private int portfolio;
	private int portfolio_id;
	private String resource_uri;
	private Security security;
	private int security_id;
	private int shares;
	
	public float getEntry_price() {
		return entry_price;
	}
	public void setEntry_price(float entry_price) {
		this.entry_price = entry_price;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPortfolio() {
		return portfolio;
	}
	public void setPortfolio(int portfolio) {
		this.portfolio = portfolio;
	}
	public int getPortfolio_id() {
		return portfolio_id;
	}
	public void setPortfolio_id(int portfolio_id) {
		this.portfolio_id = portfolio_id;
	}
	public String getResource_uri() {
		return resource_uri;
	}
	public void setResource_uri(String resource_uri) {
		this.resource_uri = resource_uri;
	}
	public int getSecurity_id() {
		return security_id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public int getShares() {
		return shares;
	}
	public void setShares(int shares) {
		this.shares = shares;
	}
	public Security getSecurity() {
		return security;
	}
	public void setSecurity(Security security) {
		this.security = security;
	}
}
