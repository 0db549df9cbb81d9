package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Dubbing track of a practice: the audio file, whether it is the primary track and its type (1 explanation, 2 action cues, 3 breathing cues).
 */
public class ResourcesAudioEntity implements Serializable {
	private static final long serialVersionUID = 8299839517654499615L;
	private BaseResourcesEntity Audio;
	private boolean IsPrimary;
	/**
	 * Stays 0 until set, which matches none of the three track types.
	 */
	private int Type;

	public BaseResourcesEntity getAudio() {
		return Audio;
	}

	public void setAudio(BaseResourcesEntity audio) {
		Audio = audio;
	}

	/**
	 * Named isIsPrimary, so bean introspection sees a property called isPrimary.
	 */
	public boolean isIsPrimary() {
		return IsPrimary;
	}

	public void setIsPrimary(boolean isPrimary) {
		IsPrimary = isPrimary;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

}
