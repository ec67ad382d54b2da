/*
 * A Hazard that adds three points to the simulation's enemies at the same position. Its spawn
 * passes -0.5, 0 and 0.5 as the third argument of createPoint.
 */
package com.belvolix.plunge;

final class OursinShotgunWeapon extends Hazard {
	OursinShotgunWeapon(final SpriteFrames gunFrames,
											final SpriteFrames bulletFrames) {
		super(R.string.weapon_oursin_shotgun, 3, R.raw.oursin_shotgun0001,
				gunFrames, bulletFrames, 60L, 1f);
	}

	@Override
	public void spawn(final GameSimulation simulation,
			final float x, final float y) {
		simulation.enemies.add(simulation.createPoint(x, y, -1/2f, 0, index));
		simulation.enemies.add(simulation.createPoint(x, y, 0, 0, index));
		simulation.enemies.add(simulation.createPoint(x, y, 1/2f, 0, index));
	}
}
