package com.belvolix.plunge;

public final class Level {
	final int count;
	SpawnEntry[] frames = null;
	int[] indices;
	final int id;
	float totalLength;
	
	Level(int id, int[] indices, int count, SpawnEntry[] frames){
		this.id = id;
		this.count = count;
		this.frames = frames;
		this.indices = indices;
		// frames must be non-null; e.g. durations 1000 and 1500 give totalLength 2500.
		for (SpawnEntry f: frames) {
			totalLength += f.duration;
		}
	}
}
