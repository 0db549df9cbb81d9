/*
 * Same shape as CultureDataBean but listing CultureSeriesModel items; CultureBean holds one as its
 * CultureSeries field.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class CultureSeriesBean implements Serializable {
	private static final long serialVersionUID = 899659433308490686L;
	private int MaxLogId;
	/**
	 * The setter stores the caller's array reference, so later edits to that array show here.
	 */
	private int[] NeedDeletedIds;
	private List<CultureSeriesModel> Data;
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
	public List<CultureSeriesModel> getData() {
		return Data;
	}
	public void setData(List<CultureSeriesModel> data) {
		Data = data;
	}
	
}
