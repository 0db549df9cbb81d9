/*
 * Serializable holder of one achievement record with plain accessors. total, level and nextTotal
 * are stored exactly as given; this class neither computes nor checks them or their relation to
 * each other.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One achievement (medal): its id, the reached total and level, the total for the next level and
 * its display names and picture.
 */
public class AchievementEntity implements Serializable {
	/**
	 * Kept fixed so that earlier serialized forms stay readable while the fields stay compatible;
	 * changing it makes those forms fail to load.
	 */
	private static final long serialVersionUID = -4209735185117602214L;
	private int id;
	private int total;
	private int level;
	private int practiceId;
	private int nextTotal;
	private int drawableInt;
	/**
	 * createTime is a Date while firstTime is a String, and this class does not convert one into
	 * the other.
	 */
	private Date createTime;
	private String firstTime;
	private String listName;
	private String detailName;
	private String desc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public int getNextTotal() {
		return nextTotal;
	}

	public void setNextTotal(int nextTotal) {
		this.nextTotal = nextTotal;
	}

	public int getDrawableInt() {
		return drawableInt;
	}

	public void setDrawableInt(int drawableInt) {
		this.drawableInt = drawableInt;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
