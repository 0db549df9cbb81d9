package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Practice type sync block: the inherited MaxLogId and NeedDeletedIds plus the type list.
 */
public class PracticeTypeEntity extends BasePracticeEntity implements Serializable {
	/**
	 * Keep this id when fields change, or earlier serialized blocks no longer deserialize.
	 */
	private static final long serialVersionUID = 1778018682060885418L;
	private List<PracticeTypeDataEntity> Data;

	public List<PracticeTypeDataEntity> getData() {
		return Data;
	}

	public void setData(List<PracticeTypeDataEntity> data) {
		Data = data;
	}

}
