package com.belvolix.plunge;

/**
 * Reports a message at an x position, a shot by weapon index, the start of a run, and the end of
 * the level with its score.
 */
public interface GameListener{
	public void showMessage(float x, int resId);
	public void onShot(int weaponIndex);
	public void onRunStart(boolean rewindMusic);
	public void onLevelEnd(boolean success, int score);
}
