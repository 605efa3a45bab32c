/*
 * Pairs a Report with a list of ticker strings; both are null until set, and getTickerList returns
 * the stored list itself.
 */
package com.ralvimex.model;

import java.util.ArrayList;

/**
 * Model Class for FundResults
 *
 */
public class FundResults {

	private Report report;
	private ArrayList<String> tickerList;

	public Report getReport() {
		return report;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	public ArrayList<String> getTickerList() {
		return tickerList;
	}
	public void setTickerList(ArrayList<String> tickerList) {
		this.tickerList = tickerList;
	}
}
