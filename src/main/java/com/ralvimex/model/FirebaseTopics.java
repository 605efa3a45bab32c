/*
 * Holds five independent boolean alert flags, one per topic named by its field; each starts false,
 * and each setter changes only its own flag.
 */
package com.ralvimex.model;

/**
 * Model Class for firebase
 *
 */
public class FirebaseTopics {

	/**
	 * A fresh instance reports every alert as off, and any mix of flags can be on at once since
	 * nothing links them.
	 */
	private boolean recentTransactionAlert;
	private boolean dailyGainerAlert;
	private boolean dailyLoserAlert;
	private boolean weeklyPerformanceAlert;
	private boolean newsAlert;

	public boolean isRecentTransactionAlert() {
		return recentTransactionAlert;
	}

	public void setRecentTransactionAlert(boolean recentTransactionAlert) {
		this.recentTransactionAlert = recentTransactionAlert;
	}

	public boolean isDailyGainerAlert() {
		return dailyGainerAlert;
	}

	public void setDailyGainerAlert(boolean dailyGainerAlert) {
		this.dailyGainerAlert = dailyGainerAlert;
	}

	public boolean isDailyLoserAlert() {
		return dailyLoserAlert;
	}

	public void setDailyLoserAlert(boolean dailyLoserAlert) {
		this.dailyLoserAlert = dailyLoserAlert;
	}

	public boolean isWeeklyPerformanceAlert() {
		return weeklyPerformanceAlert;
	}

	public void setWeeklyPerformanceAlert(boolean weeklyPerformanceAlert) {
		this.weeklyPerformanceAlert = weeklyPerformanceAlert;
	}

	public boolean isNewsAlert() {
		return newsAlert;
	}

	public void setNewsAlert(boolean newsAlert) {
		this.newsAlert = newsAlert;
	}

}
