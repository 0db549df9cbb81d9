/*
 * Three-level list model for one month's records: RecordMap names a year and a month and holds
 * DayInfo entries, and each DayInfo holds the OneRecord rows of one day. Every accessor stores or
 * returns references as given, so the lists are shared with the caller, and nothing in these
 * classes sorts, groups or checks them.
 */
package com.dorvara.yoga.bean;

import java.util.List;

/**
 * Practice records of one month grouped by day, for the record list.
 */
public class RecordMap {
	private int year;
	private int month;
	/**
	 * Stored and returned as given; nothing in this class derives it from the records.
	 */
	private int hour;
	private List<DayInfo> listDays;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public List<DayInfo> getListDays() {
		return listDays;
	}

	public void setListDays(List<DayInfo> listDays) {
		this.listDays = listDays;
	}

	/**
	 * Records of one day.
	 */
	public static class DayInfo {
		/**
		 * Day of the month within the parent's year and month; it is not checked against the
		 * month's length.
		 */
		private int day;
		private List<OneRecord> listRecords;

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public List<OneRecord> getListRecords() {
			return listRecords;
		}

		public void setListRecords(List<OneRecord> listRecords) {
			this.listRecords = listRecords;
		}

	}

	/**
	 * One record as shown in the list; interval is its length in minutes.
	 */
	public static class OneRecord {
		private String startTime;
		private String endTime;
		/**
		 * Not computed from startTime and endTime, so a record from 10:00 to 10:30 shows 30 only
		 * if the caller sets 30 here.
		 */
		private double interval;
		private String UUID;
		private int practiseId;
		/**
		 * Exposed through getIsPhoto and setIsPhoto, so an accessor-based tool names the property
		 * isPhoto; isRemarks follows the same pattern.
		 */
		private boolean isPhoto;
		private boolean isRemarks;

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public double getInterval() {
			return interval;
		}

		public void setInterval(double interval) {
			this.interval = interval;
		}

		public String getUUID() {
			return UUID;
		}

		public void setUUID(String uuid) {
			UUID = uuid;
		}

		public int getPractiseId() {
			return practiseId;
		}

		public void setPractiseId(int practiseId) {
			this.practiseId = practiseId;
		}

		public boolean getIsPhoto() {
			return isPhoto;
		}

		public void setIsPhoto(boolean isPhoto) {
			this.isPhoto = isPhoto;
		}

		public boolean getIsRemarks() {
			return isRemarks;
		}

		public void setIsRemarks(boolean isRemarks) {
			this.isRemarks = isRemarks;
		}

	}
}
