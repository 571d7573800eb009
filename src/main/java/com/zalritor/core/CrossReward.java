/*
 * Holds how a cross-promotion hint reward splits into reveal hints and remove hints, as produced
 * by AdManager.getCrossReward.
 */
package com.zalritor.core;

public class CrossReward {
	private int revealHints;
	private int removeHints;

	public CrossReward(int revealHints, int removeHints) {
		super();
		this.revealHints = revealHints;
		this.removeHints = removeHints;
	}

	public int getRevealHints() {
		return revealHints;
	}

	public void setRevealHints(int revealHints) {
		this.revealHints = revealHints;
	}

	public int getRemoveHints() {
		return removeHints;
	}

	public void setRemoveHints(int removeHints) {
		this.removeHints = removeHints;
	}

	
}
