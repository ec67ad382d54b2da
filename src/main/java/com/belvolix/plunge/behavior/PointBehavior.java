package com.belvolix.plunge.behavior;

import android.graphics.Canvas;
import android.util.FloatMath;

import com.belvolix.plunge.GameSimulation;
import com.belvolix.plunge.Hazard;
import com.belvolix.plunge.PointE;
import com.belvolix.plunge.SpriteFrames;

public class PointBehavior {
	
	public SpriteFrames sprite;
	public int health;
	public Hazard weapon;
	
	public PointBehavior(SpriteFrames sprite, Hazard weapon, int health) {
		this.sprite = sprite;
		this.weapon = weapon;
		this.health = health;
	}

	/**
	 * radius is a countdown: below 0 it fires one weapon and resets to 500 ms. Since reset()
	 * zeroes it, the first shot comes on the first update.
	 */
	public void update(float elapsedTimeMillis, PointE enemy, GameSimulation logic) {
		// Advance the spawn timer
		enemy.radius -= elapsedTimeMillis;
		if (enemy.radius < 0) {
			// Time to produce weapons
			weapon.spawn(logic, enemy.x, enemy.y);
			enemy.radius = 500.0f;
		}
		
		// Main movement updates
		enemy.timer += elapsedTimeMillis;
		// timer is elapsed time. The two axes use periods 128 and 82 with a π/3 offset, so they
		// drift out of phase.
		enemy.y += 60f * elapsedTimeMillis / 128f * FloatMath.cos(enemy.timer / 128f);
		enemy.x += 24f * elapsedTimeMillis / 128f * FloatMath.cos(enemy.timer / 82 + ((float)Math.PI / 3f));
	}

	public void draw(Canvas canvas, float scale, PointE enemy, GameSimulation logic) {
		sprite.drawFrame(canvas, (int) enemy.timer, enemy.x * scale, enemy.y * scale);
	}

	public void reset(PointE p) {
		p.health = health;
		p.radius = 0;
		p.timer = 0;
	}
}
