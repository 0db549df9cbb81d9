package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Picture of a practice; Size is the picture size type (5 list cover, 6 detail header).
 */
public class PracticePicDataEntity implements Serializable {
	private static final long serialVersionUID = 1716683244320421752L;
	private int Id;
	private int PracticeId;
	/**
	 * A type code, not bytes or pixels; pick by it before using Url on a given screen.
	 */
	private int Size;
	private String Url;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getPracticeId() {
		return PracticeId;
	}

	public void setPracticeId(int practiceId) {
		PracticeId = practiceId;
	}

	public int getSize() {
		return Size;
	}

	public void setSize(int size) {
		Size = size;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
