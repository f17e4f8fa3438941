package com.sytera.text;

import com.badlogic.gdx.graphics.Texture;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;

/**
 * A glyph font kept as a sprite sheet, in the format TextureManager reads, whose sprite names are
 * character codes. Every glyph is an untrimmed cell of the same height, so all share a baseline.
 */
public class AVFont {
	private final TextureManager glyphs;
	private final int codeOffset;

	/**
	 * codeOffset is added to each character code before its glyph is looked up.
	 */
	public AVFont(String png, String xml, int codeOffset) {
		glyphs = new TextureManager(png, xml);
		// The text is drawn scaled down, where Nearest would break up the strokes.
		glyphs.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.codeOffset = codeOffset;
	}

	/**
	 * Returns null for a character the font has no glyph for.
	 */
	public AVTextureRegion getTextureRegion(int charCode) {
		return glyphs.getTextureRegion(String.valueOf(charCode + codeOffset));
	}
}
