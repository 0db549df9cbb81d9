/*
 * Serializable container grouping a PracticeEntity, a PracticeTypeEntity and a PracticePicEntity
 * into one object, each in a package-private field that is null until set.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

public class PracticeListEntity implements Serializable {
	PracticeEntity Practice;
	PracticeTypeEntity PracticeType;
	PracticePicEntity PracticePic;
	public PracticeEntity getPractice() {
		return Practice;
	}
	public void setPractice(PracticeEntity practice) {
		Practice = practice;
	}
	public PracticeTypeEntity getPracticeType() {
		return PracticeType;
	}
	public void setPracticeType(PracticeTypeEntity practiceType) {
		PracticeType = practiceType;
	}
	public PracticePicEntity getPracticePic() {
		return PracticePic;
	}
	public void setPracticePic(PracticePicEntity practicePic) {
		PracticePic = practicePic;
	}
	@Override
	public String toString() {
		// Each part prints through its own toString; PracticeEntity's includes the max log id, the
		// deleted ids and the data list.
		return "PracticeListEntity [Practice=" + Practice + ", PracticeType=" +
				PracticeType + ", PracticePic=" + PracticePic + "]";
	}
}
