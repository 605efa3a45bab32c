/*
 * Holds a security's id, index-membership flag and summary text; id has a setter but no getter, so
 * it is written but never read through this class.
 */
package com.ralvimex.model;

/**
 * Model Class for AboutSecurity
 *
 */
public class AboutSecurity {

	private int id;
	private boolean is_part_of_ralvimex_index;
	private String summary;

	public void setId(int id) {
		this.id = id;
	}
	public boolean isIs_part_of_ralvimex_index() {
		return is_part_of_ralvimex_index;
	}
	public void setIs_part_of_ralvimex_index(boolean is_part_of_ralvimex_index) {
		this.is_part_of_ralvimex_index = is_part_of_ralvimex_index;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
