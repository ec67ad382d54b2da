package com.belvolix.plunge;

public class Spike extends Hazard {

	/**
	 * Only second frames are given, so recycle() frees just the obstacle frames.
	 */
	Spike(int sprite, SpriteFrames obstacle) {
		super(0, sprite, 0, null, obstacle, 40, 1.0f);
	}

	@Override
	public final void spawn(GameSimulation logic, float x, float y) {
		logic.enemies.add(logic.createPoint(x, y, (float)Math.PI, 1, sprite));
	}
}
