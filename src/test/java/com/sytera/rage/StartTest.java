package com.sytera.rage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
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

		when(GdxTestSupport.input.isKeyPressed(Keys.BACKSPACE)).thenReturn(true);
		game.render();
		when(GdxTestSupport.input.isKeyPressed(Keys.BACKSPACE)).thenReturn(false);
		game.render();
		assertTrue(GdxTestSupport.screenOf(game) instanceof TitleScreen);
	}
}
