package com.dorvara.yoga.bean;

import java.util.List;

/**
 * Group row of the plan info list: a group name and its child rows.
 */
public class GroupData {
	private String groupName;
	/**
	 * May be null; PlanInfoAdapter then counts no children.
	 */
	private List<GroupModel> childList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<GroupModel> getChildList() {
		return childList;
	}

	public void setChildList(List<GroupModel> childList) {
		this.childList = childList;
	}

}
