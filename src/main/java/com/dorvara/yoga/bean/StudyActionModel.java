package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Study sync block for actions: the inherited MaxLogId and NeedDeletedIds plus the data list.
 */
public class StudyActionModel extends BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = 2140409239599677375L;
	/**
	 * Same element type as the group and picture blocks. Null until set.
	 */
	private ArrayList<ActionDataModel> Data;

	public ArrayList<ActionDataModel> getData() {
		return Data;
	}

	public void setData(ArrayList<ActionDataModel> data) {
		Data = data;
	}

}
