/*
 * Mutable record for one resource download: its id, encoded URL, destination path, temporary
 * suffix, progress sizes, status and the practices that use it. The manager keeps the same
 * instance in its map and queue, and several threads change it in place.
 */
package com.dorvara.yoga.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载基本实体类
 */
public class DownloadInfo {

	// 下载资源的唯一标识
	private String downloadId;

	// 临时文件后缀名
	private String tempSuffixName;

	// 下载路径
	private String url;

	// 存储位置
	private String destination;

	// 下载完成的文件大小
	private long completeSize;

	// 文件总大小
	private long totalSize;

	// 当前的下载情况
	private DownloadStatus status;

	// 优先等级
	private int level;

	// 关联到的练习ID
	private List<Integer> practiceIds = new ArrayList<Integer>();

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getTempSuffixName() {
		return tempSuffixName;
	}

	public void setTempSuffixName(String tempSuffixName) {
		this.tempSuffixName = tempSuffixName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUrl() {
		return url;
	}

	public String getDestination() {
		return destination;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Returns the live list, so edits by callers change this object's practice links; the manager
	 * adds and removes practice ids this way.
	 */
	public List<Integer> getPracticeIds() {
		return practiceIds;
	}

	/**
	 * Replaces the list reference; earlier references to the old list stop affecting this object.
	 */
	public void setPracticeIds(List<Integer> practiceIds) {
		this.practiceIds = practiceIds;
	}


}
