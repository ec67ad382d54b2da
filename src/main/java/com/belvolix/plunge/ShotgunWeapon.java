/*
 * A Hazard whose spawn adds three points at one position, passing -0.5, 0 and 0.5 as createPoint's
 * third argument. Only its constructor arguments differ from OursinShotgunWeapon.
 */
package com.belvolix.plunge;

final class ShotgunWeapon extends Hazard {
	ShotgunWeapon(final SpriteFrames gunFrames, final SpriteFrames bulletFrames) {
	  super(R.string.weapon_shotgun, 1, R.raw.shotgun0001, gunFrames, bulletFrames,
	      60L, 2.5f);
  }

  @Override
  public void spawn(final GameSimulation simulation, final float x,
      final float y) {
    simulation.enemies.add(simulation.createPoint(x, y, -1/2f, 0, index));
    simulation.enemies.add(simulation.createPoint(x, y, 0, 0, index));
    simulation.enemies.add(simulation.createPoint(x, y, 1/2f, 0, index));
	}
}
