/*
 * Pairs a Sector with its list of securities; both start null, and the getter returns the stored
 * list itself, so edits made through it change this object.
 */
package com.ralvimex.model;

import java.util.ArrayList;

/**
 * Model Class for SectorIndex
 *
 */
public class SectorIndex {

	private Sector sector;
	private ArrayList<Security> securities;

	public Sector getSector() {
		return sector;
	}
	public void setSector(Sector sector) {
		this.sector = sector;
	}
	public ArrayList<Security> getSecurities() {
		return securities;
	}
	public void setSecurities(ArrayList<Security> securities) {
		this.securities = securities;
	}
}
