/*
 * Serializable wrapper around a single CourseRecord block, whose accessors pass the reference
 * through unchanged.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Record sync response wrapping the CourseRecord block.
 */
public class RecordBean implements Serializable {
	private static final long serialVersionUID = 2707732274872422638L;
	private CourseRecord CourseRecord;

	public CourseRecord getCourseRecord() {
		return CourseRecord;
	}

	public void setCourseRecord(CourseRecord courseRecord) {
		CourseRecord = courseRecord;
	}

}
