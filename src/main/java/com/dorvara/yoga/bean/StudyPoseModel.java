/*
 * Serializable model that wraps a list of ActionDataModel entries on top of BasePracticeEntity,
 * storing the exact list reference it is given.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyPoseModel extends BasePracticeEntity implements Serializable {
	
	private static final long serialVersionUID = 4173709792632795716L;
	private ArrayList<ActionDataModel> Data;

	public StudyPoseModel() {
		super();
	}

	public StudyPoseModel(ArrayList<ActionDataModel> data) {
		super();
		Data = data;
	}

	public ArrayList<ActionDataModel> getData() {
		return Data;
	}

	public void setData(ArrayList<ActionDataModel> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Prints only the list, so two instances that differ only in inherited fields print
		// identically.
		return "[ Data=" + Data + "]";
	}
}
