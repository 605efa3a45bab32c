/*
 * A named watchlist with an id, an int type code and a percentage, each with a getter and setter.
 * Fields start at 0 and null, so an unset watchlist has id 0.
 */
package com.ralvimex.model;

/**
 * Model Class for Watchlist
 *
 */
public class Watchlist {

	private int id;
	private String name;
	private int type;
	private double percentage;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public double getPercentage() {
		return percentage;
	}
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
}
