package com.dorvara.yoga.bean;

import java.util.List;

/**
 * Section of the action list: a name, its sort order and its actions.
 */
public class StudyActionTypeModel {
	private String name;
	/**
	 * Sort key among sections. It is 0 until set, so unset sections tie.
	 */
	private int order;
	private List<ActionDataModel> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public List<ActionDataModel> getActions() {
		return actions;
	}

	public void setActions(List<ActionDataModel> actions) {
		this.actions = actions;
	}

}
