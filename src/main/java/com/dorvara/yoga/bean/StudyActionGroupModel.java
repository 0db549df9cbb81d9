package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Study sync block for action groups: the inherited MaxLogId and NeedDeletedIds plus the data list.
 */
public class StudyActionGroupModel extends BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = 1040514618376880271L;
	/**
	 * Declared as ArrayList, not List, so the setter needs an ArrayList. It is null until set.
	 */
	private ArrayList<ActionDataModel> Data;

	public ArrayList<ActionDataModel> getData() {
		return Data;
	}

	public void setData(ArrayList<ActionDataModel> data) {
		Data = data;
	}

}
