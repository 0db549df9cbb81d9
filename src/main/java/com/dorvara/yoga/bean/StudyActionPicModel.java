package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Study sync block for action pictures: the inherited MaxLogId and NeedDeletedIds plus the data list.
 */
public class StudyActionPicModel extends BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = 1866717810293573320L;
	/**
	 * Holds ActionDataModel like the other study blocks. Null until set.
	 */
	private ArrayList<ActionDataModel> Data;

	public ArrayList<ActionDataModel> getData() {
		return Data;
	}

	public void setData(ArrayList<ActionDataModel> data) {
		Data = data;
	}

}
