/*
 * Serializable model that carries a list of ActionDataModel entries on top of BasePracticeEntity,
 * keeping whatever list reference the constructor or setter receives.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyEffectModel extends BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = -2448881289389431065L;

	private ArrayList<ActionDataModel> Data;

	public StudyEffectModel() {
		super();
	}

	public StudyEffectModel(ArrayList<ActionDataModel> data) {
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
		// Only the list is printed; inherited BasePracticeEntity fields do not appear in this
		// string.
		return "[ Data=" + Data + "]";
	}

}
