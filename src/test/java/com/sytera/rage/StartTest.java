/*
 * Starts the game through GdxTestSupport and checks the basics everything else leans on: all
 * sheets load, the title button leads to pack selection and back, trimmed regions keep their frame
 * size, text is measured glyph by glyph, parts take their size from their art, animations draw
 * centred and scale without leaving a skewed batch transform, and points rotate about a centre.
 * Each test starts the game first, so the Assets sheets are loaded before any region is looked up.
 */
package com.sytera.rage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.sytera.effects.AnimatedTruckPart;
import com.sytera.effects.Headlights;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;

import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.screens.PackSelectScreen;
import com.sytera.rage.screens.TitleScreen;

public class StartTest {

	@Test
	public void startLoadsEverySheetAndTheTitleLeadsToPackSelectAndBack() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		assertTrue(GdxTestSupport.screenOf(game) instanceof TitleScreen);
		// A progress of exactly 1 means every queued sheet has finished loading, not just the ones
		// the title needs.
		assertEquals(1f, Assets.getProgress(), 0f);
		assertNotNull(Assets.bike.getTextureRegion("truckNewestest"));
		assertNotNull(Assets.multiplayerFont.getTextureRegion('A'));

		// the single player button sits in the bottom left corner
		GdxTestSupport.click(game, -400 + 10 + 60, -240 + 10 + 40);
		assertTrue(GdxTestSupport.screenOf(game) instanceof PackSelectScreen);

		GdxTestSupport.back(game);
		assertTrue(GdxTestSupport.screenOf(game) instanceof TitleScreen);
	}

	@Test
	public void trimmedRegionsKeepTheirFrameAndTextIsMeasuredByItsGlyphs() throws Exception {
		GdxTestSupport.startGame();
		Texture sheet = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		// packed 10x20 out of a 20x30 frame, 3 px trimmed on the left and 2 px at the top
		AVTextureRegion region = new AVTextureRegion(sheet, 0, 0, 10, 20, -3, -2, 20, 30, false);
		// The trim is counted from the bottom: frame height 30 minus packed height 20 minus the 2
		// px cut at the top gives 8.
		assertEquals(8, region.getTrimY());
		// The sprite keeps the position it was given, 5, rather than shifting by the 3 px trim,
		// and reports the full 20 px frame width.
		AVSprite sprite = new AVSprite(region, 5, 7);
		assertEquals(5f, sprite.getX(), 0f);
		assertEquals(20f, sprite.getUntrimmedWidth(), 0f);

		AVTextureRegion a = Assets.multiplayerFont.getTextureRegion('A');
		AVTextureRegion b = Assets.multiplayerFont.getTextureRegion('b');
		AVTextObject text = new AVTextObject(Assets.multiplayerFont, "A\u00e9b");
		// The accented e is expected to take the width of the plain 'e' glyph, so the three widths
		// add up to the text width.
		assertEquals(a.getFrameWidth() + Assets.multiplayerFont.getTextureRegion('e').getFrameWidth()
				+ b.getFrameWidth(), text.getWidth(), 0f);
		assertEquals(a.getFrameHeight(), b.getFrameHeight(), 0f);
		// A code with no glyph in the font gives null rather than a fallback region.
		assertNull(Assets.multiplayerFont.getTextureRegion(200));
	}

	@Test
	public void partsAnimationsAndRotatedPointsDrawWhereTheyArePlaced() throws Exception {
		GdxTestSupport.startGame();
		Entity truck = new Entity();
		new Headlights(truck);
		// Building Headlights on an entity sizes that entity to the truckLight region.
		assertEquals(Assets.bike.getTextureRegion("truckLight").getRegionWidth(), truck.getWidth(), 0f);

		Texture sheet = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		AVTextureRegion frame = new AVTextureRegion(sheet, 0, 0, 10, 20, 0, 0, 10, 20, false);
		AVSpriteAnimation animation = new AVSpriteAnimation(new AVTextureRegion[] { frame });
		SpriteBatch batch = mock(SpriteBatch.class);
		Matrix4 transform = new Matrix4();
		// The mocked batch hands back a real matrix, so the test can read what the animation
		// leaves in it after drawing.
		when(batch.getTransformMatrix()).thenReturn(transform);
		animation.setArtCenteredX(true);
		animation.draw(batch);
		// With art centred on x, the 10 px frame is drawn half its width to the left, at -5.
		verify(batch).draw(frame, -5f, 0f);
		animation.setScale(0, 1); // the first step of a scale-in
		animation.draw(batch);
		// Even after a draw at zero horizontal scale, the batch transform must be back to
		// identity.
		assertArrayEquals(new Matrix4().val, transform.val, 0f);

		// a zero-based part of eleven frames: f00 .. f09, f10
		File xml = File.createTempFile("frames", ".xml");
		// Eleven 4x4 sprites named f00 to f10, all with two-digit numbers, make up the sheet
		// description that TextureManager reads.
		String sprites = "";
		for (String n : "00 01 02 03 04 05 06 07 08 09 10".split(" ")) {
			sprites += "<sprite n=\"f" + n + "\" x=\"0\" y=\"0\" w=\"4\" h=\"4\"/>";
		}
		Files.writeString(xml.toPath(), "<sheet>" + sprites + "</sheet>");
		Entity part = new Entity();
		new AnimatedTruckPart(part, new TextureManager(sheet, xml.getPath()), "f", 11, true, true);
		// The part entity takes the 4 px width of its frames.
		assertEquals(4f, part.getWidth(), 0f);

		Point p = new Point(3, 4);
		// Rotating (3, 4) about (1, 1) by 90 degrees: the offset (2, 3) becomes (-3, 2), and
		// adding the centre back gives (-2, 3).
		Point turned = AVMathFunctions.rotatePoint(p, new Point(1, 1), 90);
		assertEquals(-2, turned.x, 1e-9);
		assertEquals(3, turned.y, 1e-9);
		// The input point must come back unchanged, so rotatePoint returns a new point.
		assertEquals(3, p.x, 0);
		assertEquals(4, p.y, 0);
	}
}
