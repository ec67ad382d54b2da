package com.belvolix.plunge;

/**
 * Reports progress, level changes, finishing, and the final outcome with points.
 */
public interface GameListener{
	public void onProgress(float health, int timeLeft);
	public void onLevel(int level);
	public void onFinished(boolean died);
	public void onResult(boolean died, int points);
}
