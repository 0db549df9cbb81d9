/*
 * Groups the five study sync blocks into one serializable response, each block being a separate
 * model that carries its own list in a Data field. A getter returns null for any block that was
 * never set, so each block needs a null check before use.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Study sync response; each block may be missing.
 */
public class StudyDataBean implements Serializable {
	private static final long serialVersionUID = 5975683744431781674L;
	/**
	 * Action, ActionPic and ActionGroup all carry lists of ActionDataModel, so the block a list
	 * sits in, not its element type, tells the three apart.
	 */
	private StudyActionModel Action;
	private StudyActionPicModel ActionPic;
	private StudyEffectModel Effect;
	private StudyPoseModel Pose;
	private StudyActionGroupModel ActionGroup;

	public StudyActionModel getAction() {
		return Action;
	}

	public void setAction(StudyActionModel action) {
		Action = action;
	}

	public StudyActionPicModel getActionPic() {
		return ActionPic;
	}

	public void setActionPic(StudyActionPicModel actionPic) {
		ActionPic = actionPic;
	}

	public StudyEffectModel getEffect() {
		return Effect;
	}

	public void setEffect(StudyEffectModel effect) {
		Effect = effect;
	}

	public StudyPoseModel getPose() {
		return Pose;
	}

	public void setPose(StudyPoseModel pose) {
		Pose = pose;
	}

	public StudyActionGroupModel getActionGroup() {
		return ActionGroup;
	}

	public void setActionGroup(StudyActionGroupModel actionGroup) {
		ActionGroup = actionGroup;
	}

}
