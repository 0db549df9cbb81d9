package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Practice picture sync block: the inherited MaxLogId and NeedDeletedIds plus the picture list.
 */
public class PracticePicEntity extends BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = 8150983913428888272L;
	/**
	 * Capitalised like the inherited MaxLogId and NeedDeletedIds.
	 */
	private List<PracticePicDataEntity> Data;

	public List<PracticePicDataEntity> getData() {
		return Data;
	}

	public void setData(List<PracticePicDataEntity> data) {
		Data = data;
	}

}
