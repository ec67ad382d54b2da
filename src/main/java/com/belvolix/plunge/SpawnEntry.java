package com.belvolix.plunge;

import com.belvolix.plunge.behavior.PointBehavior;

public final class SpawnEntry {
	final float scale;
	final int duration;
	final double[] ts, xs, ys;
	final float speed;
	final PointBehavior behavior;
	/**
	 * The arrays are stored as given. Level adds duration into its totalLength.
	 */
	public SpawnEntry(int duration, float scale, double[] xs, double[] ys, double[] ts, float speed, PointBehavior behavior) {
		this.duration = duration;
		this.scale = scale;
		this.xs = xs;
		this.ys = ys;
		this.ts = ts;
		this.speed = speed;
		this.behavior = behavior;
	}
}
