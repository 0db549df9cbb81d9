/*
 * Serializable tree node: each node carries its type, ids, order, pictures, flags and duration,
 * and Children holds nested nodes of the same class, so a whole playback tree is one object graph.
 * Accessors pass values and references through unchanged.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Node of a practice's playback tree (Type 9 action group, 2 action, 7 video clip).
 */
public class ResourcesEntity implements Serializable {
	private static final long serialVersionUID = 1864138104278706192L;
	private int Type;
	private int DataId;
	private int TargetId;
	/**
	 * Nothing in this class orders Children by this value; any ordering is left to the code that
	 * reads the tree.
	 */
	private int Order;
	private int CoverPicId;
	/**
	 * The array itself is stored and returned, not a copy, so changing an element through one
	 * holder changes it for all holders.
	 */
	private int[] DetailPicIds;
	private boolean Hidden;
	private boolean CanSurvey;
	private long Duration;
	/**
	 * Null until setChildren is called, so a leaf may have either null or an empty list, and code
	 * that walks the tree has to handle both.
	 */
	private List<ResourcesEntity> Children;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getDataId() {
		return DataId;
	}

	public void setDataId(int dataId) {
		DataId = dataId;
	}

	public int getTargetId() {
		return TargetId;
	}

	public void setTargetId(int targetId) {
		TargetId = targetId;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getCoverPicId() {
		return CoverPicId;
	}

	public void setCoverPicId(int coverPicId) {
		CoverPicId = coverPicId;
	}

	public int[] getDetailPicIds() {
		return DetailPicIds;
	}

	public void setDetailPicIds(int[] detailPicIds) {
		DetailPicIds = detailPicIds;
	}

	public boolean getHidden() {
		return Hidden;
	}

	public void setHidden(boolean hidden) {
		Hidden = hidden;
	}

	public boolean getCanSurvey() {
		return CanSurvey;
	}

	public void setCanSurvey(boolean canSurvey) {
		CanSurvey = canSurvey;
	}

	public long getDuration() {
		return Duration;
	}

	public void setDuration(long duration) {
		Duration = duration;
	}

	public List<ResourcesEntity> getChildren() {
		return Children;
	}

	public void setChildren(List<ResourcesEntity> children) {
		Children = children;
	}

}
