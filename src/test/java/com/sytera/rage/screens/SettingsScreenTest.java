package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.input;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;

public class SettingsScreenTest {

	/** Presses Backspace for a frame, then lets it go. */
	static void back(Game game) {
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(true);
		game.render();
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(false);
		game.render();
	}

	/** A press held over two frames, as a finger or mouse gives, then released. */
	static void hold(Game game, float x, float y) {
		GdxTestSupport.press(x, y);
		game.render();
		when(input.justTouched()).thenReturn(false);
		game.render();
		GdxTestSupport.release();
		game.render();
	}

	@After
	public void defaults() {
		Settings.musicVolume = Settings.soundEffectsVolume = 1;
		Settings.physics = Settings.particles = true;
		Settings.save();
	}

	@Test
	public void theControlsChangeTheSettingsAndTheyAreLoadedOnTheNextStart() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		click(game, 370, 210); // the cog
		assertTrue(screenOf(game) instanceof SettingsScreen);
		click(game, 3, 125); // half way along the music bar
		click(game, -50, 45); // a quarter along the effects bar
		click(game, -135, -75); // physics off
		click(game, 135, -75); // particles off
		back(game);
		assertTrue(screenOf(game) instanceof TitleScreen);

		Settings.musicVolume = Settings.soundEffectsVolume = 1;
		Settings.physics = Settings.particles = true;
		GdxTestSupport.startGame();
		assertEquals(0.5f, Settings.musicVolume, 0.01f);
		assertEquals(0.23f, Settings.soundEffectsVolume, 0.01f);
		assertFalse(Settings.physics);
		assertFalse(Settings.particles);
	}
}
