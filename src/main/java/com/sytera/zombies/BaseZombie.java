package com.sytera.zombies;

/**
 * Where a level places a zombie, and which kind: 0 walking, 1 swinging, 2 eating, 3 crawling,
 * 4 digging, 5 jumping.
 */
public class BaseZombie {
	public float x;
	public float y;
	public int type;

	public BaseZombie(float x, float y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
