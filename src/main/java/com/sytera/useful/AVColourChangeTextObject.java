/*
 * Draws a text object whose colour drifts. update nudges the r, g and b fields by small
 * per-channel steps scaled to a 60 fps frame count, and bounces each channel inside roughly 0.7 to
 * 1. draw lays the glyphs out left to right under the object's translate, rotate and scale. The
 * red, green and blue lists cache one colour per character. draw rewrites those lists only while
 * changeColour is set, and update sets that flag after each colour step. Both constructors start
 * from white with multi-colour and changing turned on.
 */
package com.sytera.useful;

import com.sytera.text.AVFont;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class AVColourChangeTextObject extends AVTextObject {
	float rate = .01f;
	int rMul = 1;
	int gMul = 1;
	int bMul = 1;
	float colourChangeTime = 0;
	boolean changeColour = false;
	boolean multiColour = false;
	/**
	 * Per-channel step sizes, each in [0, 0.01) and fixed per instance, so the three channels
	 * drift at different speeds.
	 */
	float colour1 = (float) (Math.random() * .01f);
	float colour2 = (float) (Math.random() * .01f);
	float colour3 = (float) (Math.random() * .01f);
	public ArrayList<Float> red = new ArrayList<Float>();
	public ArrayList<Float> green = new ArrayList<Float>();
	public ArrayList<Float> blue = new ArrayList<Float>();

	float colourUp1, colourUp2, colourUp3;

	public AVColourChangeTextObject(AVFont font, float timeInSeconds) {
		super(font);
		setColor(1f, 1f, 1f);
		setMultiColour(true);
		setChangeColour(true);
	}

	public AVColourChangeTextObject(AVFont font, String string, float timeInSeconds) {
		super(font, string);
		setColor(1f, 1f, 1f);
		setMultiColour(true);
		setChangeColour(true);
	}

	public void setMultiColour(boolean mult) {
		multiColour = mult;
	}

	public void setChangeColour(boolean change) {
		changeColour = change;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	/**
	 * At 60 fps, dt = 1/60 gives frames = 1. With colour1 = 0.005 and rate 0.01, r moves 0.00005
	 * per frame. When a channel reaches 1 or falls below 0.7, its direction flips and one step is
	 * taken back in the same call.
	 */
	public void update(float dt) {
		// Cleared first, so draw refreshes the cached lists only after an update that actually
		// stepped the colours.
		setChangeColour(false);
		if (multiColour) {
			float frames = dt * 60;
			r += (colour1 * rate * (frames)) * rMul;
			g += (colour2 * rate * (frames)) * gMul;
			b += (colour3 * rate * (frames)) * bMul;

			if (r >= 1f || r < 0.7f) {
				rMul *= -1;
				r += (colour1 * rate * (frames)) * rMul;
			}

			if (g >= 1f || g < 0.7f) {
				gMul *= -1;
				g += (colour2 * rate * (frames)) * gMul;
			}

			if (b >= 1f || b < 0.7f) {
				bMul *= -1;
				b += (colour3 * rate * (frames)) * bMul;
			}

			setColor(r, g, b);
			setChangeColour(true);
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		// Undoing the scale below divides by it, so text with a zero scale is not drawn.
		if (visible && scaleX != 0 && scaleY != 0) {
			if (multiColour) {
				// This edits the batch's own transform, and the steps are undone in reverse order
				// below.
				Matrix4 m2;
				m2 = batch.getTransformMatrix();
				m2.translate(x, y, 0);
				m2.rotate(0, 0, 1, rotation);
				m2.scale(scaleX, scaleY, 1);
				batch.setTransformMatrix(m2);

				batch.setColor(r, g, b, alpha);

				int pos = 0;
				// With changeColour set, each character's entry is overwritten, or appended when
				// the text has grown. With it cleared, the lists must already hold an entry for
				// every character, because they are read by index.
				for (int i = 0; i < chars.size(); i++) {
					if (changeColour) {

						if (i >= red.size()) {
							red.add((float) (r * (Math.random() * .0 + 1)));
							green.add((float) (g * (Math.random() * .0 + 1)));
							blue.add((float) (b * (Math.random() * .0 + 1)));
						} else {
							red.set(i, (float) (r * (Math.random() * .0 + 1)));
							green.set(i, (float) (g * (Math.random() * .0 + 1)));
							blue.set(i, (float) (b * (Math.random() * .0 + 1)));
						}
					}
					batch.setColor(red.get(i), green.get(i), blue.get(i), alpha);
					batch.draw(chars.get(i), pos, 0);
					// The pen position is truncated to int after each glyph. For example, width 8
					// and spacing 1.5 give positions 0, 9, then 18.
					pos = (int) (chars.get(i).getFrameWidth() + spacing + pos);
				}
				// Undoing scale, then rotation, then translation restores the batch matrix. The
				// batch colour is also reset to opaque white so later draws are not tinted.
				m2.scale(1 / scaleX, 1 / scaleY, 1);
				m2.rotate(0, 0, 1, -rotation);
				m2.translate(-x, -y, 0);
				batch.setColor(1f, 1f, 1f, 1f);
				batch.setTransformMatrix(m2);
			} else {
				Matrix4 m2;
				m2 = batch.getTransformMatrix();
				m2.translate(x, y, 0);
				m2.rotate(0, 0, 1, rotation);
				m2.scale(scaleX, scaleY, 1);
				batch.setTransformMatrix(m2);

				batch.setColor(r, g, b, alpha);
				int pos = 0;
				batch.setColor(r, g, b, alpha);
				for (int i = 0; i < chars.size(); i++) {

					batch.draw(chars.get(i), pos, 0);
					pos = (int) (chars.get(i).getFrameWidth() + spacing + pos);
				}
				m2.scale(1 / scaleX, 1 / scaleY, 1);
				m2.rotate(0, 0, 1, -rotation);
				m2.translate(-x, -y, 0);
				batch.setColor(1f, 1f, 1f, 1f);
				batch.setTransformMatrix(m2);
			}
		}
	}
}
