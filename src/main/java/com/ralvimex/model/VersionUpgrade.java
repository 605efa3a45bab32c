/*
 * Two upgrade flags, forced and recommended, both false until set, so an unfilled object asks for
 * no upgrade.
 */
package com.ralvimex.model;

/**
 * Model Class for VersionUpgrade
 *
 */
public class VersionUpgrade {

	private boolean forceUpgrade;
	private boolean recommendUpgrade;

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}
	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
	public boolean isRecommendUpgrade() {
		return recommendUpgrade;
	}
	public void setRecommendUpgrade(boolean recommendUpgrade) {
		this.recommendUpgrade = recommendUpgrade;
	}
}
