package com.sytera.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A region of a sprite sheet that remembers how it was trimmed: trimX is the negated left offset
 * and trimY the bottom padding, so a sprite drawn at (x - trimX, y + trimY) sits where the
 * untrimmed frame of frameWidth x frameHeight would.
 */
public class AVTextureRegion extends TextureRegion {
	private final int trimX;
	private final int trimY;
	private final int frameWidth;
	private final int frameHeight;
	private final boolean rotated;

	public AVTextureRegion(Texture sheet, int x, int y, int w, int h, int oX, int oY, int oW, int oH, boolean rotated) {
		super(sheet, x, y, w, h);
		trimX = oX;
		// oY is the negated top offset, so this is the space left below the packed image.
		trimY = oH - h + oY;
		frameWidth = oW;
		frameHeight = oH;
		this.rotated = rotated;
	}

	public int getTrimX() {
		return trimX;
	}

	public int getTrimY() {
		return trimY;
	}

	public float getFrameWidth() {
		return frameWidth;
	}

	public float getFrameHeight() {
		return frameHeight;
	}

	public boolean isRotated() {
		return rotated;
	}
}
