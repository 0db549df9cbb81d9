/*
 * Holds a percent and a begin/end pair as boxed numbers, so each field stays null until its setter
 * is called.
 */
package com.dorvara.yoga.bean;

public class UserRank {

	Integer Percent;
	Double  Begin;
	Double  End;
	
	public Integer getPercent() {
		return Percent;
	}
	public void setPercent(Integer percent) {
		Percent = percent;
	}
	public Double getBegin() {
		return Begin;
	}
	public void setBegin(Double begin) {
		Begin = begin;
	}
	public Double getEnd() {
		return End;
	}
	public void setEnd(Double end) {
		End = end;
	}
	
	
}
