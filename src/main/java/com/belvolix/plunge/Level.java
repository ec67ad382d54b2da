/*
 * Holds a level's id, starThresholds, ground texture and segments; totalLength is summed once here
 * and does not follow a later change to segments.
 */
package com.belvolix.plunge;

public final class Level {
	final int groundTexture;
	SpawnEntry[] segments = null;
	int[] starThresholds;
	final int id;
	float totalLength;
	
	Level(int id, int[] starThresholds, int groundTexture, SpawnEntry[] segments){
		this.id = id;
		this.groundTexture = groundTexture;
		this.segments = segments;
		this.starThresholds = starThresholds;
		// segments must be non-null; e.g. lengths 1000 and 1500 give totalLength 2500.
		for (SpawnEntry f: segments) {
			totalLength += f.length;
		}
	}
}
