/*
 * Groups three card lists (index cards, home cards and security cards) for one response. Each list
 * starts null. Getters return the stored list itself, so changes made through a getter's result
 * show up in this object.
 */
package com.ralvimex.model;

import java.util.ArrayList;

public class ObjectHeader {
	
	private ArrayList<IndexCard> indexCard;
	private ArrayList<HomeCards> homeCard;
	private ArrayList<SecurityCard> security_card;
	
	public ArrayList<IndexCard> getIndexCard() {
		return indexCard;
	}
	public void setIndexCard(ArrayList<IndexCard> indexCard) {
		this.indexCard = indexCard;
	}
	public ArrayList<HomeCards> getHomeCard() {
		return homeCard;
	}
	public void setHomeCard(ArrayList<HomeCards> homeCard) {
		this.homeCard = homeCard;
	}
	public ArrayList<SecurityCard> getSecurity_card() {
		return security_card;
	}
	public void setSecurity_card(ArrayList<SecurityCard> security_card) {
		this.security_card = security_card;
	}
	
	
	
}
