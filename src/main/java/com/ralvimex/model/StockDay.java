/*
 * Mutable entry pairing a Security and a Fund with publish data (id, link, date, text, published
 * flag, wp_id), a fixed position and a float history series; accessors read or write one field
 * each with no checks.
 */
package com.ralvimex.model;

public class StockDay {

	private Security security;

	private String link;
	/**
	 * id and wp_id are separate string identifiers; setting one never changes the other.
	 */
	private String id;
	private String published_date;
	private String text;

	private Fund fund;
	private String wp_id;
	private boolean published;
	/**
	 * Plain int, 0 until set; nothing here checks it against other entries.
	 */
	private int fixed_position;
	/**
	 * The array is stored and returned as the same reference, so writes by a caller after
	 * setHistory_value show up here.
	 */
	private float[] history_value;
	private int mark_value;
	
	public int getFixed_position() {
		return fixed_position;
	}

	public void setFixed_position(int fixed_position) {
		this.fixed_position = fixed_position;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public String getPublished_date() {
		return published_date;
	}

	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getWp_id() {
		return wp_id;
	}

	public void setWp_id(String wp_id) {
		this.wp_id = wp_id;
	}

	public Fund getFund() {
		return fund;
	}

	public void setFund(Fund fund) {
		this.fund = fund;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public float[] getHistory_value() {
		return history_value;
	}

	public void setHistory_value(float[] history_value) {
		this.history_value = history_value;
	}

	public int getMark_value() {
		return mark_value;
	}

	public void setMark_value(int mark_value) {
		this.mark_value = mark_value;
	}
	
}
