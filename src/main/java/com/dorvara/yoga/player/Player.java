/*
 * Common playback controls implemented by the background and narration players.
 */
package com.dorvara.yoga.player;

/**
 * 播放控制  播放/暂停/继续/停止/进度指向
 */
public interface Player {
	public void onPlay();
	public void onPause();
	public void onResume();
	public void onStop();
	public void onProgressTo(int progress);
}
