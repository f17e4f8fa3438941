package com.sytera.rage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.sytera.gdxutils.AVSprite;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;

import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.screens.PackSelectScreen;
import com.sytera.rage.screens.TitleScreen;

public class StartTest {

	@Test
	public void startLoadsEverySheetAndTheTitleLeadsToPackSelectAndBack() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		assertTrue(GdxTestSupport.screenOf(game) instanceof TitleScreen);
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
		assertEquals(8, region.getTrimY());
		AVSprite sprite = new AVSprite(region, 5, 7);
		assertEquals(5f, sprite.getX(), 0f);
		assertEquals(20f, sprite.getUntrimmedWidth(), 0f);

		AVTextureRegion a = Assets.multiplayerFont.getTextureRegion('A');
		AVTextureRegion b = Assets.multiplayerFont.getTextureRegion('b');
		AVTextObject text = new AVTextObject(Assets.multiplayerFont, "A\u00e9b");
		assertEquals(a.getFrameWidth() + Assets.multiplayerFont.getTextureRegion('e').getFrameWidth()
				+ b.getFrameWidth(), text.getWidth(), 0f);
		assertEquals(a.getFrameHeight(), b.getFrameHeight(), 0f);
		assertNull(Assets.multiplayerFont.getTextureRegion(200));
	}
}
