/*
 * Loads one sprite-sheet texture, sets nearest-neighbour filtering on it, and builds a table of
 * named regions from an XML file of "sprite" elements read from internal storage. Both
 * constructors fill the table before returning, so getTextureRegion always sees the complete set.
 * A name that is not in the table is logged and returns null instead of throwing. The static
 * loaders create RGBA8888 textures without mipmaps from internal or external files.
 */
package com.sytera.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private final Texture spriteSheet;
	/**
	 * Keyed by each sprite's "n" attribute; a repeated name replaces the region stored earlier.
	 */
	private final Map<String, AVTextureRegion> madeRegions;

	public TextureManager(String sheet, String uv) {
		madeRegions = new HashMap<>();
		spriteSheet = loadTexture(sheet);
		spriteSheet.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		System.out.println("TEXTURE " + spriteSheet.getMinFilter() + " " + spriteSheet.getMagFilter());
		readXML(uv);
	}
	public TextureManager(Texture sheet, String uv) {
		madeRegions = new HashMap<>();
		spriteSheet = sheet;
		spriteSheet.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		System.out.println("TEXTURE " + spriteSheet.getMinFilter() + " " + spriteSheet.getMagFilter());
		readXML(uv);
	}
	
	private void readXML(String uv) {

		String xml = Gdx.files.internal(uv).readString();

		// Remove comments
		xml = xml.replaceAll("(?m)(?s)<!--.*?-->", "\n");

		XmlReader xmlReader = new XmlReader();
		// Only direct children of the root named "sprite" are read. Attributes x, y, w, h and n
		// are required, because getIntAttribute without a default throws when the attribute is
		// absent.
		Array<XmlReader.Element> subTextures = xmlReader.parse(xml).getChildrenByName("sprite");

		for (int i = 0; i < subTextures.size; i++) {
			int x = subTextures.get(i).getIntAttribute("x");
			int y = subTextures.get(i).getIntAttribute("y");
			int width = subTextures.get(i).getIntAttribute("w");
			int height = subTextures.get(i).getIntAttribute("h");
			String name = subTextures.get(i).getAttribute("n");
			int oX = 0;
			int oY = 0;
			boolean r = false;
			// Offsets are stored negated, so oX="3" becomes -3. oW and oH fall back to the trimmed
			// w and h, and r is true only when its value is exactly "y".
			if (subTextures.get(i).getAttributes().containsKey("oX")) {
				oX = -subTextures.get(i).getIntAttribute("oX");
			}
			if (subTextures.get(i).getAttributes().containsKey("oY")) {
				oY = -subTextures.get(i).getIntAttribute("oY");
			}
			int oW = width;
			int oH = height;
			if (subTextures.get(i).getAttributes().containsKey("oW")) {
				oW = subTextures.get(i).getIntAttribute("oW");
			}
			if (subTextures.get(i).getAttributes().containsKey("oH")) {
				oH = subTextures.get(i).getIntAttribute("oH");
			}
			if (subTextures.get(i).getAttributes().containsKey("r")) {
				r = subTextures.get(i).getAttribute("r").equals("y");
			}

			madeRegions.put(name, new AVTextureRegion(spriteSheet, x, y, width, height, oX, oY, oW, oH, r));

		}
	}

	public Texture getTexture() {
		return spriteSheet;
	}

	/**
	 * Callers must handle null, which comes back for any name the XML did not define.
	 */
	public AVTextureRegion getTextureRegion(String animStr) {
		AVTextureRegion frame = null;

		if (madeRegions.containsKey(animStr)) {
			frame = madeRegions.get(animStr);
		} else {
			Gdx.app.log("TextureManager", "could not find " + animStr);
		}
		return frame;
	}

	public static Texture loadTexture(String file) {
		return new Texture(Gdx.files.internal(file), Pixmap.Format.RGBA8888, false);
	}
	public static Texture loadExternalTexture(String file) {
		return new Texture(Gdx.files.external(file), Pixmap.Format.RGBA8888, false);
	}
}
