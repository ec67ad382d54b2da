/*
 * A Spike whose hit sets the simulation's cooldown to 4500 and always returns true.
 */
package com.belvolix.plunge;

final class PlungeTrigger extends Spike {
	PlungeTrigger(final SpriteFrames frames) {
		super(5, frames);
	}

	@Override
	public boolean hit(final GameSimulation simulation, final PointE shot,
			final PointE target) {
		simulation.cooldown = 4500;
		return true;
	}
}
