/*
 * Serializable holder for a maximum log id, an int array of ids to delete and a list of
 * CultureDataModel items; CultureBean holds one as its Culture field.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class CultureDataBean  implements Serializable{
	private static final long serialVersionUID = 8626145651390040603L;
	private int MaxLogId;
	/**
	 * The getter returns this array reference itself, so edits made through it change this bean.
	 */
	private int[] NeedDeletedIds;
	private List<CultureDataModel> Data;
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
	public List<CultureDataModel> getData() {
		return Data;
	}
	public void setData(List<CultureDataModel> data) {
		Data = data;
	}
	
	
}
