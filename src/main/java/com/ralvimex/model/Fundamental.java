package com.ralvimex.model;

/**
 * volume and pe are Strings while mcap and yield are doubles, so only the first two can be null or
 * non-numeric text.
 */
public class Fundamental {

	private String volume;	 
	private double mcap;
	private double yield;
	private String pe;
	private String sector;
	
	public String getVolume() {
		return volume;
	}
	public void setVolume(String vol) {
		this.volume = vol;
	}
	public double getMcap() {
		return mcap;
	}
	public void setMcap(double mcap) {
		this.mcap = mcap;
	}
	public double getYield() {
		return yield;
	}
	public void setYield(double yield) {
		this.yield = yield;
	}
	public String getPe() {
		return pe;
	}
	public void setPe(String pe) {
		this.pe = pe;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}	
	
}
