package com.belvolix.plunge;

import android.graphics.Bitmap;

public class Hazard {
	
	SpriteFrames gunFrames = null;
	SpriteFrames bulletFrames = null;
	int labelId, imageId;
	public int index;
	float speed;
	Bitmap image;
	boolean automatic;

	Hazard(int labelId, int index, int imageId, SpriteFrames gunFrames, SpriteFrames bulletFrames, long timeout, float speed){
		this.labelId = labelId;
		this.index = index;
		this.imageId = imageId;
		this.gunFrames = gunFrames;
		this.bulletFrames = bulletFrames;
		this.automatic = false;
		this.timeout = timeout;
		this.speed = speed;
	}

	/**
	 * Null frame sets are skipped, so a hazard built without gun or bullet frames can still be
	 * recycled.
	 */
	public final void recycle(){
		if(gunFrames != null) gunFrames.recycle();
		if(bulletFrames != null) bulletFrames.recycle();
	}

	private long timeout;

	public void spawn(GameSimulation logic, float x, float y) {
		logic.enemies.add(logic.createPoint(x, y, 0, 0, index));
	}

	/**
	 * Always returns true. A shot with type 1 triggers handleCrash(false); otherwise target's
	 * health drops by one when target is non-null.
	 */
	public boolean hit(GameSimulation logic, PointE shot, PointE target) {
		if(shot.type == 1){
			logic.handleCrash(false);
		} else {
			if(target != null) target.health--;
		}
		return true;
	}

}
