/*
 * Extends BasePracticeEntity with a list of PracticeDataEntity items; toString reads the inherited
 * public fields MaxLogId and NeedDeletedIds directly.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PracticeEntity extends BasePracticeEntity implements Serializable {
	List<PracticeDataEntity> Data;

	public List<PracticeDataEntity> getData() {
		return Data;
	}

	public void setData(List<PracticeDataEntity> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Replaces the base toString so that Data is printed as well.
		return "PracticeEntity [MaxLogId=" + MaxLogId + ", NeedDeletedIds="
				+ Arrays.toString(NeedDeletedIds) + ", Data=" + Data + "]";
	}

}
