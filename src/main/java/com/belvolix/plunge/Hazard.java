package com.belvolix.plunge;

import android.graphics.Bitmap;

public class Hazard {
	
	SpriteFrames first = null;
	SpriteFrames second = null;
	int kind, slot;
	public int sprite;
	float speed;
	Bitmap image;
	boolean active;

	Hazard(int kind, int sprite, int slot, SpriteFrames first, SpriteFrames second, long timeout, float speed){
		this.kind = kind;
		this.sprite = sprite;
		this.slot = slot;
		this.first = first;
		this.second = second;
		this.active = false;
		this.timeout = timeout;
		this.speed = speed;
	}

	/**
	 * Null frame sets are skipped, so a hazard built without first or second can still be
	 * recycled.
	 */
	public final void recycle(){
		if(first != null) first.recycle2();
		if(second != null) second.recycle2();
	}

	private long timeout;

	public void spawn(GameSimulation logic, float x, float y) {
		logic.enemies.add(logic.createPoint(x, y, 0, 0, sprite));
	}

	/**
	 * Always returns true. An enemy with type 1 triggers handleCrash(false); otherwise ourPoint's
	 * health drops by one when ourPoint is non-null.
	 */
	public boolean hit(GameSimulation logic, PointE enemy, PointE ourPoint) {
		if(enemy.type == 1){
			logic.handleCrash(false);
		} else {
			if(ourPoint != null) ourPoint.health--;
		}
		return true;
	}

}
