/*
 * Serializable holder for a maximum log id, an int array of ids to delete and a list of
 * RecordEntity items. Its fields are package-private, so other classes in this package can reach
 * them without the accessors.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CourseRecordEntity implements Serializable{

	private static final long serialVersionUID = -5914875873147945030L;
	int MaxLogId;
	int[] NeedDeletedIds;
	List<RecordEntity> Data;
	public int getMaxLogId() {
		return MaxLogId;
	}
	public void setMaxLogId(int maxLogId) {
		MaxLogId = maxLogId;
	}
	public int[] getNeedDeletedIds() {
		return NeedDeletedIds;
	}
	public void setNeedDeletedIds(int[] needDeletedIds) {
		NeedDeletedIds = needDeletedIds;
	}
	public List<RecordEntity> getData() {
		return Data;
	}
	public void setData(List<RecordEntity> data) {
		Data = data;
	}
	@Override
	public String toString() {
		// Data prints through the list's own toString, which calls each RecordEntity's toString.
		return "CourseRecordEntity [MaxLogId=" + MaxLogId + ", NeedDeletedIds=" + Arrays.toString(NeedDeletedIds)
				+ ", Data=" + Data + "]";
	}
	
}
