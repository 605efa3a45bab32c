/*
 * Holds a single int type code, which is 0 until setType is called.
 */
package com.ralvimex.model;

/**
 * Model Class for Onboard
 *
 */
public class Onboard {

	private int type;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
