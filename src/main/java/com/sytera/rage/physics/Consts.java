/*
 * Integer tags for bike, frame, crushable and ground, numbered in sequence from 0x007B.
 */
package com.sytera.rage.physics;

public class Consts {

	public static final int BIKE = 0x007B;
	public static final int FRAME = 0x007C;
	public static final int CRUSHABLE = 0x007D;
	public static final int GROUND = 0x007E;
}
