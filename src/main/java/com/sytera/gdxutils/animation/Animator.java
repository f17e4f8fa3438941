package com.sytera.gdxutils.animation;

/**
 * Global pause switch for every AVSpriteAnimation.
 */
public class Animator {
	public static boolean paused = false;
}
