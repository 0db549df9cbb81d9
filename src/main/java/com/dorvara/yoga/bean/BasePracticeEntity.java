/*
 * Base class holding a maximum log id and an array of ids to delete. Its public fields are read
 * directly by subclasses such as PracticeEntity in their own toString.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.Arrays;

public class BasePracticeEntity implements Serializable {
	private static final long serialVersionUID = -3740406067635611598L;
	public int MaxLogId;
	public int[] NeedDeletedIds;
	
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
	@Override
	public String toString() {
		// Arrays.toString prints the array contents, or null when no array has been set.
		return "BasePracticeEntity [MaxLogId=" + MaxLogId + ", NeedDeletedIds=" + Arrays.toString(NeedDeletedIds) + "]";
	}
	
	
}
