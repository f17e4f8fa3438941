/*
 * A breakable scenery sprite. When a point enters its padded bounding box it becomes active, plays
 * one of four smash sounds, and gets a random spin and launch direction. update then moves it,
 * fades it and pulls it down. calculateBounds must run after the sprite is placed, rotated or
 * scaled so that collisionCheck tests current bounds. A direct hit also launches other idle
 * smashables within 50 units horizontally, and every hit bumps the Settings counters. Once a
 * smashable is active or smashed, neither check touches it again.
 */
package com.sytera.smashable;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Smashable extends AVSprite {

	/**
	 * Kept in step with the sprite alpha; once it reaches 0, update does nothing more.
	 */
	float alpha = 1f;
	boolean smashed = false;

	float rotateSpeed = 0;

	float speedX, speedY;

	/**
	 * Added to speedY once per update call, not scaled by delta.
	 */
	final float GRAVITY = -0.3f;
	/**
	 * Padded axis-aligned box filled by calculateBounds and read by collisionCheck.
	 */
	float leftBound, rightBound, topBound, bottomBound;
	float left, right;
	boolean active = false;

	/**
	 * Extremes of the four rotated corners, found in calculateBounds.
	 */
	double rightX;
	double topY;
	double leftX;
	double baseY;

	/**
	 * Adds itself to MAIN's children so it becomes part of that entity's tree.
	 */
	public Smashable( final TextureRegion TR, final Entity MAIN ) {
		super(TR);

		MAIN.addChild(this);

	}

	/**
	 * Launches every idle smashable whose x lies within 50 of mX, whatever its y. This method does
	 * not recurse, so launched neighbours do not launch others in turn.
	 */
	public void towerCollisionCheck( final float mX, final float mY, final Smashable[] smashables, final Game GAME, final float speed ) {

		for (int i=0; i<smashables.length; i++) {
			if (!smashables[i].active && !smashables[i].smashed) {

				final float xs = smashables[i].getX();
				final float ys = smashables[i].getY();

				if ((mX - 50) <= xs && (mX + 50) >= xs) {
					// Skips the smashable sitting exactly at (mX, mY), which is normally the
					// caller.
					if (xs != mX || ys != mY) {
						smashables[i].active = true;
						// Floors a value in [0, 4) to 0-3, so each of the four sounds is equally
						// likely.
						final int soundToPlay = ((int) (Math.random() * 4));
						if (soundToPlay == 0)
							GAME.getSoundPlayer().playSound(SoundIndex.SMASH_ONE);
						else if (soundToPlay == 1)
							GAME.getSoundPlayer().playSound(SoundIndex.SMASH_TWO);
						else if (soundToPlay == 2)
							GAME.getSoundPlayer().playSound(SoundIndex.SMASH_THREE);
						else
							GAME.getSoundPlayer().playSound(SoundIndex.SMASH_FOUR);

						// Spin is uniform between -speed and +speed.
						smashables[i].rotateSpeed = (float) (speed * (-1 + (Math.random() * 2)));
						// The angle lies between -45 and 45 degrees, so the horizontal launch is
						// always rightward. Example: angle 30 at speed 10 gives speedX 8.66 and
						// speedY 5.
						final float angle = ((float) (Math.random() * 90 - 45));
						smashables[i].fireOut(((float) Math.cos(AVMathFunctions.degreesToRadians(angle)) * speed),
								((float) Math.sin(AVMathFunctions.degreesToRadians(angle))) * speed);

						Settings.smashablesHit++;
						if (Settings.trucksOwned[3] || Settings.trucksOwned[4]) {
							ChallengeCheck.itemsCrushed++;
						}
						// Records the array index, so the smashables array must keep a stable
						// order for this list to stay meaningful.
						Settings.smashableHitArray.add(i);

					}
				}
			}
		}

	}

	/**
	 * Returns true only on the call that first hits this smashable. The box test is inclusive on
	 * all four edges.
	 */
	public boolean collisionCheck( final float mX, final float mY, float speed, final Game GAME, final Smashable[] smashables ) {

		if (!active && !smashed) {
			if (rightBound >= mX && leftBound <= mX && topBound >= mY && bottomBound <= mY) {

				// Capping at 100 limits spin, launch speed and the speed passed on to neighbours.
				if (speed > 100)
					speed = 100;
				active = true;
				final int soundToPlay = ((int) (Math.random() * 4));
				if (soundToPlay == 0)
					GAME.getSoundPlayer().playSound(SoundIndex.SMASH_ONE);
				else if (soundToPlay == 1)
					GAME.getSoundPlayer().playSound(SoundIndex.SMASH_TWO);
				else if (soundToPlay == 2)
					GAME.getSoundPlayer().playSound(SoundIndex.SMASH_THREE);
				else
					GAME.getSoundPlayer().playSound(SoundIndex.SMASH_FOUR);

				rotateSpeed = (float) (speed * (-1 + (Math.random() * 2)));
				final float angle = ((float) (Math.random() * 90 - 45));
				fireOut(((float) Math.cos(AVMathFunctions.degreesToRadians(angle)) * speed),
						((float) Math.sin(AVMathFunctions.degreesToRadians(angle))) * speed);

				Settings.smashablesHit++;
				if (Settings.trucksOwned[3] || Settings.trucksOwned[4]) {
					ChallengeCheck.itemsCrushed++;
				}

				// Uses this sprite's own position, so neighbours within 50 units of it are knocked
				// loose too.
				towerCollisionCheck(getX(), getY(), smashables, GAME, speed);

				return true;

			}
		}

		return false;

	}

	/**
	 * The absolute value always sends the piece upward, while the horizontal sign is kept.
	 */
	public void fireOut( final float xS, final float yS ) {

		speedX = xS;
		speedY = Math.abs(yS);

	}

	/**
	 * Motion runs only while the piece is active, has speed and is still visible. Fading by 0.03
	 * per unit of delta means that at delta 1 it disappears after about 34 calls.
	 */
	public void update( final float delta ) {

		if (alpha > 0) {
			if (active) {
				if (speedX != 0 || speedY != 0) {

					setRotationCenter(getWidth() / 2, getHeight() / 2);
					setRotation(getRotation() + (rotateSpeed * delta));
					setPosition(getX() + (speedX * delta), getY() + (speedY * delta));

					// The clamp below holds alpha at exactly 0, so the outer check stops all
					// further motion.
					alpha = getAlpha() - .03f * delta;
					setAlpha(alpha);

					if (alpha < 0) {
						setAlpha(0);
						alpha = 0;
					}

					speedY += GRAVITY;
				}
			}
		}

	}

	/**
	 * Rotates the top-left, top-right and base-right corners around the base-left corner. It takes
	 * the min and max of all four corners and pads each side by 50 units.
	 */
	public void calculateBounds() {

		Point baseLeft = new Point(getX(), getY());
		Point topLeft = new Point(getX(), getY() + (getHeight() * getScaleY()));
		Point topRight = new Point(getX() + (getWidth() * getScaleX()), getY() + (getHeight() * getScaleY()));
		Point baseRight = new Point(getX() + (getWidth() * getScaleX()), getY());

		topLeft = AVMathFunctions.rotatePoint(topLeft, baseLeft, getRotation());
		topRight = AVMathFunctions.rotatePoint(topRight, baseLeft, getRotation());
		baseRight = AVMathFunctions.rotatePoint(baseRight, baseLeft, getRotation());

		rightX = baseLeft.x;
		if (topLeft.x > rightX)
			rightX = topLeft.x;
		if (topRight.x > rightX)
			rightX = topRight.x;
		if (baseRight.x > rightX)
			rightX = baseRight.x;

		leftX = baseLeft.x;
		if (topLeft.x < leftX)
			leftX = topLeft.x;
		if (topRight.x < leftX)
			leftX = topRight.x;
		if (baseRight.x < leftX)
			leftX = baseRight.x;

		topY = baseLeft.y;
		if (topLeft.y > topY)
			topY = topLeft.y;
		if (topRight.y > topY)
			topY = topRight.y;
		if (baseRight.y > topY)
			topY = baseRight.y;

		baseY = baseLeft.y;
		if (topLeft.y < baseY)
			baseY = topLeft.y;
		if (topRight.y < baseY)
			baseY = topRight.y;
		if (baseRight.y < baseY)
			baseY = baseRight.y;

		rightBound = (float) (x + rightX + 50);
		leftBound = (float) (x + leftX - 50);

		topBound = (float) (y + topY + 50);
		bottomBound = (float) (y + baseY - 50);

	}

	/**
	 * smashed stays true, so both collision checks skip this piece from now on.
	 */
	public void setInactive() {

		active = false;
		smashed = true;
		visible = false;
	}
}
