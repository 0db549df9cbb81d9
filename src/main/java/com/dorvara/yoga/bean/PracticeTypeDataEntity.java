/*
 * Serializable holder for one practice type: its numeric id, its name and, when filled, the list
 * of its practices.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Practice type; practiceData holds the practices of this type when listed by type.
 */
public class PracticeTypeDataEntity implements Serializable {
	private static final long serialVersionUID = 4695870233189564853L;
	private int Id;
	private String Name;
	/**
	 * Null until setPracticeData is called; the getter returns the same list the setter stored, so
	 * a change made through either side is seen by both.
	 */
	private List<PracticeDataEntity> PracticeData;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public List<PracticeDataEntity> getPracticeData() {
		return PracticeData;
	}

	public void setPracticeData(List<PracticeDataEntity> practiceData) {
		PracticeData = practiceData;
	}

}
