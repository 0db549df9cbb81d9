package com.dorvara.yoga.bean;

import java.util.Date;
import java.util.List;

/**
 * Downloaded file and the practices that use it; the file may be deleted once no practice refers to it.
 */
public class RefPracticeResource {
	private String downloadId;
	/**
	 * Once this list is empty, no practice uses the file and it may be deleted. It is null until
	 * set.
	 */
	private List<Integer> practiceIds;
	private Date updateTime;

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public List<Integer> getPracticeIds() {
		return practiceIds;
	}

	public void setPracticeIds(List<Integer> practiceIds) {
		this.practiceIds = practiceIds;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
