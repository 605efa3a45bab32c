/*
 * Plain holder for one card: a fund's int id, three fund strings and the card text. Each value is
 * read and written as given, and the class is not Serializable.
 */
package com.ralvimex.model;

public class Cards {
	/**
	 * Until set, fund_id stays 0 and each String stays null; no setter checks its input.
	 */
	private int fund_id;
	private String fund_manage_name;
	private String fund_thumbnail;
	private String fund_name;
	private String card_text;

	public int getFund_id() {
		return fund_id;
	}

	public void setFund_id(int fund_id) {
		this.fund_id = fund_id;
	}

	public String getFund_manage_name() {
		return fund_manage_name;
	}

	public void setFund_manage_name(String fund_manage_name) {
		this.fund_manage_name = fund_manage_name;
	}

	public String getFund_thumbnail() {
		return fund_thumbnail;
	}

	public void setFund_thumbnail(String fund_thumbnail) {
		this.fund_thumbnail = fund_thumbnail;
	}

	public String getFund_name() {
		return fund_name;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}

	public String getCard_text() {
		return card_text;
	}

	public void setCard_text(String card_text) {
		this.card_text = card_text;
	}

}
