/*
 * Serializable description of one user's portfolio: id, name, owner user_id, gain and net-worth
 * totals as floats, an optional Analysis and a list of PortfolioItem entries. Only setCorrect_gain
 * alters its input; every other accessor stores and returns values unchanged.
 */
package com.ralvimex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Portfolio  implements Serializable { 

	private static final long serialVersionUID = 1L;

	private float correct_gain;
	private float correct_networth;
	private int id;
	private String name;
	private float net_worth;
	private String resource_uri;
	private float total_gain;
	private Analysis analysis;
	
	private int user_id;
	/**
	 * Starts as an empty list rather than null, so getItems stays non-null unless setItems is
	 * given null.
	 */
	private ArrayList<PortfolioItem> items = new ArrayList<PortfolioItem>();
	
	
	
	public float getCorrect_gain() {
		return correct_gain;
	}
	/**
	 * Replaces NaN with 0, so a 0f/0f result is stored as 0 and the stored gain is always a
	 * number. Infinities pass through unchanged.
	 */
	public void setCorrect_gain(float correct_gain) {
		if (Float.isNaN(correct_gain)){
			this.correct_gain = 0;
		}else{
			this.correct_gain = correct_gain;
		}
	}
	public float getCorrect_networth() {
		return correct_networth;
	}
	/**
	 * Unlike setCorrect_gain, this keeps NaN as given.
	 */
	public void setCorrect_networth(float correct_networth) {
		this.correct_networth = correct_networth;
	}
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
	public float getNet_worth() {
		return net_worth;
	}
	public void setNet_worth(float net_worth) {
		this.net_worth = net_worth;
	}
	public String getResource_uri() {
		return resource_uri;
	}
	public void setResource_uri(String resource_uri) {
		this.resource_uri = resource_uri;
	}
	public float getTotal_gain() {
		return total_gain;
	}
	public void setTotal_gain(float total_gain) {
		this.total_gain = total_gain;
	}
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public ArrayList<PortfolioItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<PortfolioItem> items) {
		this.items = items;
	}
	
	public Analysis getAnalysis() {
		return analysis;
	}
	public void setAnalysis(Analysis analysis) {
		this.analysis = analysis;
	}


	
}
