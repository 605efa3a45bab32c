/*
 * Pairs a card String and a press flag with one Fund object; fund stays null and is_press false
 * until their setters run.
 */
package com.ralvimex.model;

public class IndexCard {
	private String card;
	private Fund fund;
	private boolean is_press;
	
	public Fund getFund() {
		return fund;
	}
	public void setFund(Fund fund) {
		this.fund = fund;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public boolean isIs_press() {
		return is_press;
	}
	public void setIs_press(boolean is_press) {
		this.is_press = is_press;
	}

}
