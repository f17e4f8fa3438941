/*
 * Text wrapped to a fixed maxWidth. setText splits on spaces into words of glyph regions and packs
 * words into lines, recording each line's width and the total height. draw walks the lines
 * downward, stepping by each line's tallest glyph, and places words with a 10-unit gap, offset by
 * the chosen justification. Colour and alpha are applied through the batch at draw time.
 */
package com.sytera.text;

import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class AVWrappingTextObject extends Entity implements AVText, Tintable {
	private final AVFont font;

	private float height;
	private float spacing;

	/**
	 * getWidth reports this value, not the width of the widest line.
	 */
	private final float maxWidth;

	private String contents;

	private float r = 1.0f, g = 1.0f, b = 1.0f, alpha = 1.0f;
	private Justification justification;

	/**
	 * Lines hold words and words hold glyph regions; lineWidths runs parallel with one entry per
	 * line.
	 */
	private final ArrayList<ArrayList<ArrayList<AVTextureRegion>>> lines;
	private final ArrayList<Integer> lineWidths;

	public static enum Justification {
		LEFT, CENTER, RIGHT
	}

	public AVWrappingTextObject( final AVFont font, final String contents, final float maxWidth ) {
		super();

		this.font = font;
		this.maxWidth = maxWidth;

		lines = new ArrayList<ArrayList<ArrayList<AVTextureRegion>>>();
		lineWidths = new ArrayList<Integer>();

		justification = Justification.LEFT;

		setText(contents);
	}

	public void setJustification( final Justification j ) {
		justification = j;
	}

	@Override
	public void draw( final SpriteBatch batch ) {
		// Undoing the scale below divides by it, so text with a zero scale is not drawn.
		if (!visible || scaleX == 0 || scaleY == 0)
			return;

		final Matrix4 m2 = batch.getTransformMatrix();

		m2.translate(x, y, 0);

		m2.rotate(0, 0, 1.0f, rotation);
		m2.scale(scaleX, scaleY, 1.0f);

		batch.setTransformMatrix(m2);

		batch.setColor(r, g, b, alpha);

		float yPos = 0;

		for (int i = 0; i < lines.size(); i++) {
			float lineHeight = 0;
			final ArrayList<ArrayList<AVTextureRegion>> line = lines.get(i);

			float xPos;
			if (justification == Justification.LEFT) {
				xPos = 0;
			} else if (justification == Justification.RIGHT) {
				xPos = (int) (maxWidth - lineWidths.get(i));
			} else {
				xPos = (int) (maxWidth / 2 - lineWidths.get(i) / 2);
			}

			for (int j = 0; j < line.size(); j++) {
				final ArrayList<AVTextureRegion> word = line.get(j);

				float wordHeight = 0;
				for (int k = 0; k < word.size(); k++) {
					if (word.get(k).getRegionHeight() > wordHeight) {
						wordHeight = word.get(k).getRegionHeight();
					}
				}
				if (wordHeight > lineHeight) {
					lineHeight = wordHeight;
				}

				for (int k = 0; k < word.size(); k++) {
					final AVTextureRegion ch = word.get(k);
					batch.draw(ch, xPos, yPos);

					xPos += ch.getRegionWidth() + spacing;
				}

				// Matches the 10-unit word gap that setText counts when packing lines.
				xPos += 10;
			}

			// yPos goes negative, so lines stack downward from y.
			yPos -= lineHeight;
		}

		m2.scale(1 / scaleX, 1 / scaleY, 1.0f);
		m2.rotate(0, 0, 1.0f, -rotation);
		m2.translate(-x, -y, 0);

		batch.setColor(1.f, 1.f, 1.f, 1.f);
		batch.setTransformMatrix(m2);
	}

	@Override
	public void setText( final String s ) {
		// contents starts null, so the first call always builds; later calls rebuild only on
		// changed text.
		if (contents == null || !contents.equals(s)) {
			while (children.size() > 0) {
				children.remove(0);
			}

			contents = s;
			height = 0;

			lines.clear();
			lineWidths.clear();

			// Splits on single spaces, so a line break works only when "\n" stands alone between
			// spaces, as in "a \n b". Repeated spaces yield empty words that still add a 10-unit
			// gap.
			final String[] words = s.split(" ");

			ArrayList<ArrayList<AVTextureRegion>> line = new ArrayList<ArrayList<AVTextureRegion>>();
			int xPos = 0;
			int lineHeight = 0;

			for (int i = 0; i < words.length; i++) {
				final ArrayList<AVTextureRegion> word = new ArrayList<AVTextureRegion>();
				int wordWidth = 0;
				int wordHeight = 0;

				for (int j = 0; j < words[i].length(); j++) {
					final char c = words[i].charAt(j);
					int val = c;
					final AVTextureRegion t = font.getTextureRegion(val);
					if (t == null) {
						// Characters the font lacks are logged and left out of the word.
						System.out.println("cannot find " + c + " val = " + val);
					} else {
						word.add(t);
						// spacing is read here, at build time. A setSpacing call after setText
						// changes draw but not the wrapping, until the text changes.
						wordWidth += t.getFrameWidth() + spacing;

						if (t.getFrameHeight() > wordHeight) {
							wordHeight = (int) t.getFrameHeight();
						}
					}
				}

				// Example: with maxWidth 100, xPos 70 and a word 40 wide, the line wraps. A word
				// wider than maxWidth still gets its own line, and if it comes first an empty line
				// is pushed ahead of it.
				if (xPos + wordWidth > maxWidth || words[i].equals("\n")) {
					lines.add(line);
					lineWidths.add(xPos);
					line = new ArrayList<ArrayList<AVTextureRegion>>();

					if (!words[i].equals("\n")) {
						line.add(word);
						xPos = wordWidth;
					} else {
						xPos = 0;
					}

					// Adds the finished line's height; the new line starts at this word's height,
					// which is 0 for "\n".
					height += lineHeight;

					lineHeight = wordHeight;
				} else {
					line.add(word);
					xPos += wordWidth + 10;
					if (wordHeight > lineHeight)
						lineHeight = wordHeight;
				}
			}

			// The last line is always appended, even when it is empty.
			height += lineHeight;
			lineWidths.add(xPos);
			lines.add(line);
		}
	}

	@Override
	public void setTint( final float r, final float g, final float b, final float a ) {
		this.r = r;
		this.g = g;
		this.b = b;
		// This is the way to colour this text, since the three-argument setColor does nothing.
		setAlpha(a);
	}

	@Override
	public void setSpacing( final float xSpacing ) {
		spacing = xSpacing;
	}

	@Override
	public void setColor( final float r, final float g, final float b ) {
	}

	@Override
	public float getWidth() {
		return maxWidth;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setAlpha( final float alpha ) {
		this.alpha = alpha;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}
}
