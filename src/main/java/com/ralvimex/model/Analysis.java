/*
 * Serializable wrapper around one list of AnalysisItem, stored and returned as the same reference
 * and null until setItems is called.
 */
package com.ralvimex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model Class for Analysis
 *
 */
public class Analysis  implements Serializable{

	/**
	 * serial version ID
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<AnalysisItem> items;

	public ArrayList<AnalysisItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AnalysisItem> items) {
		this.items = items;
	}
	
}
