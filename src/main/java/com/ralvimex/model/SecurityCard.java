/*
 * A dated text card for one security, with a graph date and an optional Fund. id, security_id and
 * date can be set but not read back here; only graph_date, text and fund have getters.
 */
package com.ralvimex.model;

/**
 * Model Class for SecurityCard
 *
 */
public class SecurityCard {

	private String id;
	private int security_id;
	private String date;
	private String graph_date;
	private String text;
	private Fund fund;

	public void setId(String id) {
		this.id = id;
	}
	public void setSecurity_id(int security_id) {
		this.security_id = security_id;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGraph_date() {
		return graph_date;
	}
	public void setGraph_date(String graph_date) {
		this.graph_date = graph_date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Fund getFund() {
		return fund;
	}
	public void setFund(Fund fund) {
		this.fund = fund;
	}
}
