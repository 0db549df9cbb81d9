/*
 * Serializable aggregate whose own MaxLogId, NeedDeletedIds and ArticleModel list sit beside two
 * nested beans, Culture and CultureSeries. Each nested bean carries its own max log id and delete
 * list, so three independent sets of these values travel in one object and are read separately.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class CultureBean implements Serializable {
	private static final long serialVersionUID = 9015070698582252029L;
	private int MaxLogId;
	private int[] NeedDeletedIds;
	private List<ArticleModel> Data;
	/**
	 * Null until set; getCulture returns it exactly as stored.
	 */
	private CultureDataBean Culture;
	private CultureSeriesBean CultureSeries;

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

	public List<ArticleModel> getData() {
		return Data;
	}

	public void setData(List<ArticleModel> data) {
		Data = data;
	}

	public CultureDataBean getCulture() {
		return Culture;
	}

	public void setCulture(CultureDataBean culture) {
		Culture = culture;
	}

	public CultureSeriesBean getCultureSeries() {
		return CultureSeries;
	}

	public void setCultureSeries(CultureSeriesBean cultureSeries) {
		CultureSeries = cultureSeries;
	}
	
}
