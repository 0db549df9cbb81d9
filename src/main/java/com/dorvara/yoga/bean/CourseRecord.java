/*
 * Serializable holder for a list of RecordEntity items plus a maximum log id and ids to delete,
 * all private with plain accessors and no toString override.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class CourseRecord implements Serializable{
	private static final long serialVersionUID = 6722832695005138622L;
   private List<RecordEntity> Data;
   
   private int MaxLogId;
	
	/**
	 * Kept as strings here, whereas CourseRecordEntity holds the same-named field as int[].
	 */
	private String[] NeedDeletedIds;

	public List<RecordEntity> getData() {
		return Data;
	}
	
	public int getMaxLogId() {
		return MaxLogId;
	}

	public void setMaxLogId(int maxLogId) {
		MaxLogId = maxLogId;
	}

	public String[] getNeedDeletedIds() {
		return NeedDeletedIds;
	}

	public void setNeedDeletedIds(String[] needDeletedIds) {
		NeedDeletedIds = needDeletedIds;
	}

	public void setData(List<RecordEntity> data) {
		Data = data;
	}
	
}
