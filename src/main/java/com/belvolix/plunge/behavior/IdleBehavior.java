/*
 * A PointBehavior that keeps the base movement, firing, drawing and reset, and is armed with
 * redBadBulletWeapon.
 */
package com.belvolix.plunge.behavior;

import com.belvolix.plunge.GameAssets;
import com.belvolix.plunge.SpriteFrames;

public final class IdleBehavior extends PointBehavior {
	
	public IdleBehavior(SpriteFrames sprite, int health) {
		super(sprite, GameAssets.redBadBulletWeapon, health);
	}
}
