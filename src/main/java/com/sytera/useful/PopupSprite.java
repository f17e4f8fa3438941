/*
 * Runs a popup sprite. It grows from zero scale towards max by popSpeed per update call, holds
 * until showTime ms after popUp(), then shrinks to min and hides. With noDown set, it stays up and
 * update returns true once the time has passed. update must be called every frame. Scaling is
 * about the sprite's centre.
 */
package com.sytera.useful;

import com.sytera.gdxutils.AVSprite;
import com.sytera.texture.AVTextureRegion;

public class PopupSprite extends AVSprite {
	boolean active;
	boolean popUp, noDown, popDown;
	float popSpeed, max, min;
	long showTime, popTime;

	public PopupSprite(AVTextureRegion region, float max, float min, float popSpeed, long showTime) {
		super(region);
		this.max = max;
		this.min = min;
		this.popSpeed = popSpeed;
		this.showTime = showTime;
		this.visible = false;
		this.setScale(0, 0);
		this.setScaleCenter(getWidth() / 2, getHeight() / 2);
	}
	
	public PopupSprite(AVTextureRegion region, float max, float min, float popSpeed, long showTime, boolean noDown) {
		super(region);
		this.max = max;
		this.min = min;
		this.popSpeed = popSpeed;
		this.showTime = showTime;
		this.noDown = noDown;
		this.visible = false;
		this.setScale(0, 0);
		this.setPosition(-getWidth()/2, -getHeight()/2);
		this.setScaleCenter(getWidth() / 2, getHeight() / 2);
	}

	public void setPos(float x, float y) {
		this.setPosition(x, y);

	}

	/**
	 * Ignored while already popped up, so repeated calls neither restart the timer nor reset the
	 * scale.
	 */
	public void popUp() {
		if (!popUp) {
			popTime = System.currentTimeMillis() + showTime;
			active = true;
			this.setScale(0, 0);
			this.popUp = true;
			visible = true;
		}
	}

	/**
	 * Hides at once, with no shrink. The scale is left at 0.1, and the next popUp sets it back to
	 * 0.
	 */
	public void popDown() {
		active = false;
		this.setScale(0.1f, 0.1f);
		visible = false;
		this.popUp = false;
	}

	/**
	 * Branch order matters: growth runs until max, so time spent growing counts toward showTime.
	 * For example, popSpeed 0.1 and max 1 take 10 calls to reach full size. Returns true only on
	 * the noDown branch.
	 */
	public boolean update() {
		boolean finished = false;
		if (active) {
			if (popUp && this.getScaleX() < max) {
				this.setScale(this.getScaleX() + popSpeed, this.getScaleY() + popSpeed);
			} else if(noDown && System.currentTimeMillis() - popTime > 0){
				finished = true;
			} else if (popUp && System.currentTimeMillis() - popTime > 0 && !noDown) {
				popUp = false;
			} else if (!popUp && this.getScaleX() > min) {
				this.setScale(this.getScaleX() - popSpeed, this.getScaleY() - popSpeed);
			} else if (!popUp) {
				visible = false;
				active = false;
			}
		}
		return finished;
	}
}
