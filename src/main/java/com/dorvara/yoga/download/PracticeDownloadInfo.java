package com.dorvara.yoga.download;

/**
 * Download progress of one practice: the sizes of all its resources summed, and one status for all.
 */
public class PracticeDownloadInfo {

	// 练习ID
	private int practiceId;

	// 已下载的大小（所有资源之和）
	private long completeSize;

	// 总大小（所有资源之和）
	private long totalSize;

	// 练习的下载情况
	private DownloadStatus status;

	public int getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	/**
	 * Summed over all resources. When it is 0, a percentage from these fields needs a zero check.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}
}
