/*
 * Extends PointF with spare int and float fields that callers reuse freely (the menu loop keeps
 * ripple age in type), plus squared-distance helpers that avoid a square root.
 */
package com.belvolix.plunge;

import android.graphics.PointF;

public class PointE extends PointF {
	public int type, variant, health;
	public float targetY, radius, timer;

	public final float distanceSquaredTo(float x2, float y2) {
		return (x - x2) * (x - x2) + (y - y2) * (y - y2);
	}

	public final float distanceSquaredTo(PointF p) {
		return (x - p.x) * (x - p.x) + (y - p.y) * (y - p.y);
	}
}
