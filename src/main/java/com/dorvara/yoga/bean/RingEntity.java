/*
 * Mutable holder for the figures the ring shows, each set separately by the caller; nothing in
 * this class computes level, sweep or rank from the minutes.
 */
package com.dorvara.yoga.bean;

/**
 * Values shown by the practice ring: total minutes, level, week minutes and rank.
 */
public class RingEntity {
	private int totalTime;
	private int level;
	/**
	 * Has a setter but no getter here, so unlike nextLevelValue it cannot be read back through
	 * this class.
	 */
	private int levelValue;
	private int nextLevelValue;
	/**
	 * The only float field; it is set by the caller and is not derived here from levelValue and
	 * nextLevelValue.
	 */
	private float sweep;
	private int weekTotalTime;
	private int rank;

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelValue(int levelValue) {
		this.levelValue = levelValue;
	}

	public int getNextLevelValue() {
		return nextLevelValue;
	}

	public void setNextLevelValue(int nextLevelValue) {
		this.nextLevelValue = nextLevelValue;
	}

	public float getSweep() {
		return sweep;
	}

	public void setSweep(float sweep) {
		this.sweep = sweep;
	}

	public int getWeekTotalTime() {
		return weekTotalTime;
	}

	public void setWeekTotalTime(int weekTotalTime) {
		this.weekTotalTime = weekTotalTime;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
