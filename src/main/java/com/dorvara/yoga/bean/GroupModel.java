/*
 * Holds one child row of a plan group: PlanInfoAdapter shows completeTime as the row's text and
 * uses isfinished to choose the arrow or the lock icon.
 */
package com.dorvara.yoga.bean;

/**
 * Child row of the plan info list.
 */
public class GroupModel {
	private String completeTime;
	private boolean isfinished;

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public boolean getIsfinished() {
		return isfinished;
	}

	public void setIsfinished(boolean isfinished) {
		this.isfinished = isfinished;
	}

}
