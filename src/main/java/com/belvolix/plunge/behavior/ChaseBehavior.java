package com.belvolix.plunge.behavior;

import android.graphics.Canvas;

import com.belvolix.plunge.GameAssets;
import com.belvolix.plunge.GameSimulation;
import com.belvolix.plunge.PointE;
import com.belvolix.plunge.SpriteFrames;

public final class ChaseBehavior extends PointBehavior {

	public ChaseBehavior(SpriteFrames sprite, int health) {
		super(sprite, GameAssets.lanceWeapon, health);
	}

	@Override
	public final void update(float elapsedTimeMillis, PointE enemy, GameSimulation logic) {
		
		final float w = sprite.getSize();

		// Advance the timer
		enemy.radius += elapsedTimeMillis;
		
		// Main movement updates
		switch (enemy.variant) {
		// For variant 0 to 2, track a point and fire every 400 ms; the third shot moves to state 3.
		default:
			// Among points with type 0 within two sprite widths vertically, picks the one with the
			// largest x.
			PointE leadingShot = null;
			for(PointE p : logic.enemies) {
				if(p.type == 0) {
					if(Math.abs(p.y - enemy.y) < w * 2){
						if(leadingShot == null || (leadingShot != null && leadingShot.x < p.x)) {
							leadingShot = p;
						}
					}
				}
			}
			
			if(leadingShot != null) {
				// Both limits sit one sprite width inside the ceiling and floor at this column.
				final float maxY = logic.ceilingY[logic.columnIndex(enemy.x)] + w;
				final float minY = logic.floorY[logic.columnIndex(enemy.x)] - w;
				
				// targetY moves 0.15 per ms, kept between maxY and minY; e.g. a 16 ms frame moves
				// it 2.4.
				if(leadingShot.y < enemy.y){
					if(leadingShot.y > minY){
						enemy.targetY = Math.max(enemy.targetY - (0.15f * elapsedTimeMillis), maxY);
					} else {
						enemy.targetY = Math.min(enemy.targetY + (0.15f * elapsedTimeMillis), minY);
					}
				} else {
					if(leadingShot.y < maxY){
						enemy.targetY = Math.min(enemy.targetY + (0.15f * elapsedTimeMillis), minY);
					} else {
						enemy.targetY = Math.max(enemy.targetY - (0.15f * elapsedTimeMillis), maxY);
					}
				}
			}
			
			// Within 200 of distanceToSegment, pulls left by a hundredth of the overshoot; e.g. 50
			// over moves 0.5.
			if(enemy.x > logic.distanceToSegment - 200) {
				enemy.x = enemy.x - ((enemy.x - logic.distanceToSegment + 200) / 100);
			}
			
			if (enemy.radius > 400) {
				// Time to produce weapons
				weapon.spawn(logic, enemy.x, enemy.y + w/5f);
				enemy.radius = 0;
				enemy.variant++;
			}
			break;
		case 3:
			// After 600 ms the enemy dashes left toward height 240, speeding up by 0.02 per ms to
			// at most 1.6 units per ms.
			if (enemy.radius > 600) {
				enemy.targetY = 240;
				enemy.timer = Math.min(enemy.timer + 0.02f * elapsedTimeMillis, 1.6f);
				enemy.x -= enemy.timer * elapsedTimeMillis;
				// Past 1.5 widths beyond the left edge, it wraps to the right and returns to state
				// 0.
				if(enemy.x < -w * 1.5f){
					enemy.x = logic.screenWidth + w * 1.5f;
					enemy.radius = 0;
					enemy.variant = 0;
					enemy.timer = 0;
				}
				
				// Crash check
				if(enemy.distanceSquaredTo(logic.playerX, logic.playerY) < w * w) {
					logic.handleCrash(true);
				}
			}
			break;
		}
		
		// Eases y toward targetY by 2% per ms; e.g. 16 ms closes 32% of the gap.
		enemy.y += (enemy.targetY - enemy.y) * elapsedTimeMillis * 0.02f;
	}

	@Override
	public final void draw(Canvas canvas, float scale, PointE enemy, GameSimulation logic) {
		super.draw(canvas, scale, enemy, logic);
	}

	@Override
	public final void reset(PointE p) {
		p.health = health;
		p.radius = 0;
		p.timer = 0;
		// 240 matches the height state 3 heads for.
		p.targetY = 240;
		p.variant = 0;
	}
}
