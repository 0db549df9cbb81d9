/*
 * Plain holder for one queued course event: its uuid, the user, session and course it concerns,
 * its creation time and its type. Here userId is an int, while the other beans shown keep the user
 * id as a String.
 */
package com.dorvara.yoga.bean;

/**
 * Queued "course added/paused" event (Type 0 download started, 1 paused or deleted) waiting for upload.
 */
public class SyncPractice {
	private String uuid;
	private int userId;
	private String sessionId;
	private int courseId;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String createTime;
	/**
	 * setType stores any int, not only the two documented codes.
	 */
	private int type;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
