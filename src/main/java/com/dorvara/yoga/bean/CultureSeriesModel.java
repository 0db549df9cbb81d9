/*
 * Serializable data holder for one culture series, with one getter and setter per field and no
 * logic or checks.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Yoga culture series as sent by the server and cached in CultureSeriesTable.
 */
public class CultureSeriesModel implements Serializable {
	/**
	 * Kept fixed so that earlier serialized series stay readable.
	 */
	private static final long serialVersionUID = 252282489402152591L;
	private int Id;
	private String Title;
	private int Sort;
	private String Summary;
	private int Count;
	/**
	 * TeacherId and TeacherName are stored side by side and are not checked against each other.
	 */
	private int TeacherId;
	private String TeacherName;
	private String PicUrl;
	/**
	 * IsNew is a String, not a boolean, so callers compare its text; this class gives it no
	 * meaning.
	 */
	private String IsNew;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(int teacherId) {
		TeacherId = teacherId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getIsNew() {
		return IsNew;
	}

	public void setIsNew(String isNew) {
		IsNew = isNew;
	}

}
