package com.dorvara.yoga.bean;

/**
 * Share log entry, uploaded as JSON.
 */
public class ShareModel {
	private String UserId;
	private int ShareType;
	private int PhotoType;
	private String UUID;
	private String ShareTime;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getShareType() {
		return ShareType;
	}

	public void setShareType(int shareType) {
		ShareType = shareType;
	}

	public int getPhotoType() {
		return PhotoType;
	}

	public void setPhotoType(int photoType) {
		PhotoType = photoType;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public String getShareTime() {
		return ShareTime;
	}

	public void setShareTime(String shareTime) {
		ShareTime = shareTime;
	}

}
