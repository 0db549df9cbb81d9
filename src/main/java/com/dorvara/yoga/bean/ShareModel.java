/*
 * Holds one share event: user, share kind, photo kind, record UUID and time. ShareType, PhotoType
 * and ShareTime have setters only, so within Java they can be set but not read back.
 */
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

	public void setShareType(int shareType) {
		ShareType = shareType;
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

	public void setShareTime(String shareTime) {
		ShareTime = shareTime;
	}

}
