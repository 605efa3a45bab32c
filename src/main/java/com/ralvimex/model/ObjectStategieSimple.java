/*
 * Bundles seven typed lists of ranking and activity entries with an int type, so they can be
 * passed as one Serializable object. Every list starts null, and accessors store and return the
 * list references without copying. Java serialization writes every list and its elements, so each
 * element must be Serializable at run time or writeObject throws NotSerializableException.
 */
package com.ralvimex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectStategieSimple implements Serializable{
	
	/**
	 * Fixed at 2L; changing it, or changing the fields incompatibly, makes already serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;

	private ArrayList<DailyGainer> dailyGainers;
	private ArrayList<DailyLoser> dailyLosers;
	private ArrayList<TopOpportunitie> topOpportunities;
	private ArrayList<TopHolding> topHoldings;
	private ArrayList<RecentBuy> recentBuys;
	private ArrayList<RecentSell> recentSells;
	private ArrayList<Strategyltb> strategyltbs;
	/**
	 * Plain int that defaults to 0; no meaning of its values is defined in this class.
	 */
	private int type;
	
	public ArrayList<DailyGainer> getDailyGainers() {
		return dailyGainers;
	}

	public void setDailyGainers(ArrayList<DailyGainer> dailyGainers) {
		this.dailyGainers = dailyGainers;
	}

	public ArrayList<DailyLoser> getDailyLosers() {
		return dailyLosers;
	}

	public void setDailyLosers(ArrayList<DailyLoser> dailyLosers) {
		this.dailyLosers = dailyLosers;
	}

	public ArrayList<TopOpportunitie> getTopOpportunities() {
		return topOpportunities;
	}

	public void setTopOpportunities(ArrayList<TopOpportunitie> topOpportunities) {
		this.topOpportunities = topOpportunities;
	}

	public ArrayList<TopHolding> getTopHoldings() {
		return topHoldings;
	}

	public void setTopHoldings(ArrayList<TopHolding> topHoldings) {
		this.topHoldings = topHoldings;
	}

	public ArrayList<RecentBuy> getRecentBuys() {
		return recentBuys;
	}

	public void setRecentBuys(ArrayList<RecentBuy> recentBuys) {
		this.recentBuys = recentBuys;
	}

	public ArrayList<RecentSell> getRecentSells() {
		return recentSells;
	}

	public void setRecentSells(ArrayList<RecentSell> recentSells) {
		this.recentSells = recentSells;
	}
	public ArrayList<Strategyltb> getStrategyltbs() {
		return strategyltbs;
	}

	public void setStrategyltbs(ArrayList<Strategyltb> strategyltbs) {
		this.strategyltbs = strategyltbs;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
