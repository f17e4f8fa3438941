/*
 * Moves the music and effects bars and the physics and particles toggles, then puts the in-memory
 * settings back to their defaults and starts the game again, so the values checked afterwards can
 * only have come from what was saved. The @After method saves the defaults, so the stored settings
 * do not carry over into later tests or runs.
 */
package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.back;
import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;

public class SettingsScreenTest {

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

		// Without this reset, the values checked below would still be the ones held in memory, and
		// the check would prove nothing about loading.
		Settings.musicVolume = Settings.soundEffectsVolume = 1;
		Settings.physics = Settings.particles = true;
		GdxTestSupport.startGame();
		assertEquals(0.5f, Settings.musicVolume, 0.01f);
		// A quarter along the bar is expected to read 0.23, within a tolerance of 0.01.
		assertEquals(0.23f, Settings.soundEffectsVolume, 0.01f);
		assertFalse(Settings.physics);
		assertFalse(Settings.particles);
	}
}
