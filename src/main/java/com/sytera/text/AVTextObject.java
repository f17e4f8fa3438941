/*
 * A single-line text entity. setText strips accents, maps each character to a glyph region from
 * the font, and caches the width as the sum of the glyph widths and the height as the tallest
 * glyph. draw lays the glyphs left to right under the entity's position, rotation and scale,
 * tinted by the r, g, b and alpha fields. Characters with no glyph in the font are dropped
 * silently.
 */
package com.sytera.text;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AVTextObject extends Entity implements AVText {

	private final AVFont font;
	private String s;

	private float width = 0.0f;
	private float height;
	public float alpha = 1.0f;
	protected float spacing = 0.f;
	public float r = 1.f, g = 1.f, b = 1.f;

	public AVTextObject( final AVFont font ) {
		this(font, "");
	}

	/**
	 * Glyph regions in display order, rebuilt on every text change and read by draw.
	 */
	protected final ArrayList<AVTextureRegion> chars = new ArrayList<AVTextureRegion>();

	public AVTextObject( final AVFont font, final String s ) {
		super();

		this.font = font;
		setText(s);

	}

	@Override
	public void setColor( final float r, final float g, final float b ) {
		this.r = r;
		this.g = g;
		this.b = b;

	}

	@Override
	public void setSpacing( final float spacingX ) {
		spacing = spacingX;
	}

	@Override
	public float getX() {
		return x + 0;
	}

	@Override
	public boolean contains( final float tX, final float tY ) {
		final float top = y + getHeight();
		final float base = y;
		if (tY >= base && tY <= top) {
			final float left = x;
			final float right = x + getWidth();

			if (tX >= left && tX <= right)
				return true;
		}
		return false;
	}

	/**
	 * NFD splits an accented letter into its base letter plus combining marks, and the regex
	 * removes the marks. So "é" becomes "e", and the font only needs base glyphs.
	 */
	public String deAccent( final String str ) {
		final String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		final Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	} 

	@Override
	public void setText( final String s2 ) {
		final String s = deAccent(s2);

		// this.s starts null, so the first call always builds. Later calls rebuild only when the
		// de-accented text differs.
		if (this.s == null || !this.s.equals(s)) {
			while (children.size() > 0) {
				children.remove(0);
			}

			this.s = s;
			width = 0;
			height = 0;
			chars.clear();
			for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					final AVTextureRegion t = font.getTextureRegion(c);
					if (t != null) {
						chars.add(t);
						// width ignores spacing, so getWidth and contains do not account for
						// setSpacing even though draw does. Example: glyphs 10 and 12 wide give a
						// width of 22.
						width += t.getFrameWidth();

						if(t.getFrameHeight()>height)
							height = t.getFrameHeight();
					}
			}

		}

	}

	@Override
	public void draw( final SpriteBatch batch ) {

		if (!visible || scaleX == 0 || scaleY == 0)
			return;

		// The batch matrix is changed in place and undone in reverse order below. The undo divides
		// by the scale, so text with a zero scale returns above.
		final Matrix4 m2 = batch.getTransformMatrix();

		m2.translate(x, y, 0);

		m2.rotate(0, 0, 1.0f, rotation);
		m2.scale(scaleX, scaleY, 1.0f);

		batch.setTransformMatrix(m2);

		batch.setColor(r, g, b, alpha);

		int pos = 0;

		batch.setColor(r, g, b, alpha);
		for (int i = 0; i < chars.size(); i++) {
			batch.draw(chars.get(i), pos, 0);

			// pos is an int, so the compound assignment truncates each advance to a whole number.
			pos += chars.get(i).getFrameWidth() + spacing;
		}

		m2.scale(1 / scaleX, 1 / scaleY, 1.0f);
		m2.rotate(0, 0, 1.0f, -rotation);

		m2.translate(-x, -y, 0);

		// Resets the batch colour to white so later draws are not left tinted.
		batch.setColor(1.f, 1.f, 1.f, 1.f);
		batch.setTransformMatrix(m2);
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setAlpha( final float newAlpha ) {
		alpha = newAlpha;

		// Children get the same alpha; glyphs are drawn from chars, not from children.
		for (int i = 0; i < children.size(); i++) {
			children.get(i).setAlpha(newAlpha);
			alpha = newAlpha;
		}

	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Unlike the three-argument setColor, this one tints only AVSprite children and leaves the r,
	 * g, b used by draw unchanged.
	 */
	public void setColor( final float r, final float g, final float b, final float a ) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof AVSprite) {
				((AVSprite) children.get(i)).setTint(r, g, b, a);
			}
		}
	}
}
