/*
 * Mutable report header linking a fund id to an open date, a close date, a company percentage and
 * a list of Item entries, with direct field accessors and no checks.
 */
package com.ralvimex.model;

import java.util.ArrayList;

public class Report {

    private String id;
    private String date;
    private String close_date;
    private int fund_id;
    /**
     * Stored by reference: getItems returns the same list, so adding to it changes this report,
     * and it stays null until setItems is called.
     */
    private ArrayList<Item> items;
    private double percentage_company;
    
    public String getClose_date() {
		return close_date;
	}

	public void setClose_date(String close_date) {
		this.close_date = close_date;
	}

	public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFund_id() {
        return fund_id;
    }

    public void setFund_id(int fund_id) {
        this.fund_id = fund_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

	public double getPercentage_company() {
		return percentage_company;
	}

	public void setPercentage_company(double percentage_company) {
		this.percentage_company = percentage_company;
	}

  
}
