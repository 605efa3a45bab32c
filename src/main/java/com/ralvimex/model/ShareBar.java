/*
 * Holds four bar edges and start and end date strings, set once in the constructor and with no
 * getters; bottom is an int while left, right and top are floats.
 */
package com.ralvimex.model;

/**
 * Model Class for ShareBar
 *
 */
public class ShareBar {

	private float left;
	private float right;
	private float top;
	private int bottom;
	private String startDate;
	private String endDate;

	public ShareBar(float left, float right, float top, int bottom, String startDate, String endDate) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
