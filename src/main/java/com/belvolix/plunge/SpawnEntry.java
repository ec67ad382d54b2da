/*
 * Holds one level segment: its length, spawn rate, gap scale, the behavior for spawned points, and
 * weight arrays for obstacles, pickups and weapons.
 */
package com.belvolix.plunge;

import com.belvolix.plunge.behavior.PointBehavior;

public final class SpawnEntry {
	final float spawnRate;
	final int length;
	final double[] weaponWeights, obstacleWeights, pickupWeights;
	final float gapScale;
	final PointBehavior behavior;
	/**
	 * The arrays are stored as given. Level adds length into its totalLength.
	 */
	public SpawnEntry(int length, float spawnRate, double[] obstacleWeights, double[] pickupWeights, double[] weaponWeights, float gapScale, PointBehavior behavior) {
		this.length = length;
		this.spawnRate = spawnRate;
		// The constructor takes the weights in obstacle, pickup, weapon order, which differs from
		// the field order, so callers must follow the parameter order.
		this.obstacleWeights = obstacleWeights;
		this.pickupWeights = pickupWeights;
		this.weaponWeights = weaponWeights;
		this.gapScale = gapScale;
		this.behavior = behavior;
	}
}
