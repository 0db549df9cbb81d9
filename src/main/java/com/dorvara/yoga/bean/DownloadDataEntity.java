/*
 * Serializable description of a download for one practice: its primary key id, a total resource
 * size and the list of unique resource ids, all in package-private fields.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class DownloadDataEntity implements Serializable {
	int PracticeId ;//	int	课程实体主键ID
	int TotalResourceSize ;//		资源总大小
	/**
	 * Null until set; toString then prints null rather than failing.
	 */
	List<Integer> OnlyIds;//List<int>	资源唯一标识的集合
	public int getPracticeId() {
		return PracticeId;
	}
	public void setPracticeId(int practiceId) {
		PracticeId = practiceId;
	}
	public int getTotalResourceSize() {
		return TotalResourceSize;
	}
	public void setTotalResourceSize(int totalResourceSize) {
		TotalResourceSize = totalResourceSize;
	}
	public List<Integer> getOnlyIds() {
		return OnlyIds;
	}
	public void setOnlyIds(List<Integer> onlyIds) {
		OnlyIds = onlyIds;
	}
	@Override
	public String toString() {
		// Joins all three fields in declaration order.
		return "DownloadDataEntity [PracticeId=" + PracticeId +
				", TotalResourceSize=" +
				TotalResourceSize + ", OnlyIds=" + OnlyIds + "]";
	}
}
