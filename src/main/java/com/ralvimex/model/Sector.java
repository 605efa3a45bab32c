/*
 * A sector with id, name, color string and percentage share. It is Serializable so it can be
 * written into an Intent or Bundle, and the fixed serialVersionUID keeps older serialized forms
 * readable.
 */
package com.ralvimex.model;

import java.io.Serializable;

/**
 * Model Class for Sector
 *
 */
public class Sector implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String color;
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
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public double getPercentage() {
		return percentage;
	}
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
}
