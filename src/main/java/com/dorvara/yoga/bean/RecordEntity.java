/*
 * Holds one practice record as plain fields, each read and written by an accessor with no checks
 * or conversion, and is both Serializable and Cloneable. clone gives a field-by-field copy whose
 * fields can be changed without touching the original, because every field is a primitive or an
 * immutable String.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * One practice record. Times are "yyyy-MM-dd HH:mm:ss", Duration is in seconds, Type is 0 synced,
 * 1 new, 2 remark edited; Honours is a JSON object of achievement id to value.
 */
public class RecordEntity implements Cloneable, Serializable {
	private static final long serialVersionUID = 5362870311460241533L;
	/**
	 * Has a setter but no getter in this class, so within Java it can be written but not read
	 * back.
	 */
	private int RecordId;
	private String UserId;
	private String UUID;
	private int PracticeId;
	private String SessionId;
	/**
	 * setType accepts any int; nothing here limits it to the three documented codes.
	 */
	private int Type;
	private String BeginTime;
	private String EndTime;
	/**
	 * Year, Month and Day are stored apart from BeginTime, and nothing in this class keeps them
	 * consistent with it.
	 */
	private int Year;
	private int Month;
	private int Day;
	/**
	 * Neither this setter nor setDurationMin updates the other field, so a record of 90 seconds
	 * keeps DurationMin at whatever value was last set unless the caller sets it too.
	 */
	private double Duration;
	private double DurationMin;
	private int Calorie;
	private String Mark;
	/**
	 * Kept as raw JSON text; this class does not parse or validate it.
	 */
	private String Honours;
	private String PicUrl;
	private String PhotoLocalUrl;
	/**
	 * A plain int; setPhotoUpload stores any value unchanged.
	 */
	private int PhotoUpload;

	public void setRecordId(int recordId) {
		RecordId = recordId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public int getPracticeId() {
		return PracticeId;
	}

	public void setPracticeId(int practiceId) {
		PracticeId = practiceId;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	public double getDuration() {
		return Duration;
	}

	public void setDuration(double duration) {
		Duration = duration;
	}

	public double getDurationMin() {
		return DurationMin;
	}

	public void setDurationMin(double durationMin) {
		DurationMin = durationMin;
	}

	public int getCalorie() {
		return Calorie;
	}

	public void setCalorie(int calorie) {
		Calorie = calorie;
	}

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
	}

	public String getHonours() {
		return Honours;
	}

	public void setHonours(String honours) {
		Honours = honours;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getPhotoLocalUrl() {
		return PhotoLocalUrl;
	}

	public void setPhotoLocalUrl(String photoLocalUrl) {
		PhotoLocalUrl = photoLocalUrl;
	}

	public int getPhotoUpload() {
		return PhotoUpload;
	}

	public void setPhotoUpload(int photoUpload) {
		PhotoUpload = photoUpload;
	}

	/**
	 * Shallow copy; all fields are primitives or strings.
	 */
	@Override
	public RecordEntity clone() {
		try {
			// Object.clone copies every field into a new instance of the same class, so the cast
			// to RecordEntity cannot fail.
			return (RecordEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable because the class implements Cloneable; the AssertionError turns the
			// checked exception into an error instead of declaring it.
			throw new AssertionError(e);
		}
	}
}
