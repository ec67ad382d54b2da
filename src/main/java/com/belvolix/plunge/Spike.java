package com.belvolix.plunge;

public class Spike extends Hazard {

	/**
	 * Only bullet frames are given, so recycle() frees just those.
	 */
	Spike(int index, SpriteFrames bulletFrames) {
		super(0, index, 0, null, bulletFrames, 40, 1.0f);
	}

	@Override
	public final void spawn(GameSimulation logic, float x, float y) {
		logic.enemies.add(logic.createPoint(x, y, (float)Math.PI, 1, index));
	}
}
