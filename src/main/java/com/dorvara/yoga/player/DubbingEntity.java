package com.dorvara.yoga.player;

import android.media.MediaPlayer;

/**
 * A dubbing track's player and whether the user has it switched on.
 */
public class DubbingEntity {
	/**
	 * Null until set.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * False until set, so a new track starts switched off.
	 */
	private boolean isSelected;

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
