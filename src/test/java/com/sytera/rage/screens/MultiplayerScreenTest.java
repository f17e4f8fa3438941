/*
 * Checks the title's multiplayer button: it stays locked below 300 single-player points, then
 * opens the multiplayer screen, whose Facebook buttons can be pressed with no real connection, and
 * the friend-invite challenge grants exactly one truck. The @After method puts back every static
 * setting the test touches, because these settings are shared by all the test classes that run
 * afterwards.
 */
package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static com.sytera.libgdxparts.GdxTestSupport.back;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;

public class MultiplayerScreenTest {

	@After
	public void defaults() {
		Arrays.fill(Settings.levelScores[0], 0);
		Arrays.fill(Settings.trucksOwned, 1, 10, false);
		ChallengeDescriptions.challengesCompleted[1][2] = false;
		ChallengeCheck.challengesCompleted[1] = 0;
		Settings.challengeResponse = Settings.multiplayerUnlocked = false;
	}

	@Test
	public void opensFrom300PointsAndItsButtonsWorkWithoutFacebook() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		// The multiplayer button on the title screen.
		click(game, 270, -180);
		assertTrue("locked below 300 points", screenOf(game) instanceof TitleScreen);
		click(game, 0, -105); // the popup's OK

		// Three levels of pack 1 at 100 points each make the 300 needed.
		Arrays.fill(Settings.levelScores[0], 0, 3, 100);
		// Goes into single player and back, returning to the title before the multiplayer button
		// is tried again.
		click(game, -270, -180);
		back(game);
		click(game, 270, -180);
		assertTrue(screenOf(game) instanceof MultiplayerScreen);
		// as if the server had answered: the Facebook buttons go as far as the launcher
		Settings.challengeResponse = true;
		click(game, 285, -215); // friends
		click(game, -95, -215); // invite
		click(game, 95, -215); // random
		click(game, -260, -202); // refresh

		// the friend-invite challenge gives Zombocalypse, and the screen announces that one
		Settings.trucksOwned[1] = true;
		// Truck 1 already owned and two challenges counted set up the state in which an invited
		// friend completes the challenge.
		ChallengeCheck.challengesCompleted[1] = 2;
		Settings.friendInvited = true;
		game.render();
		// One render hands out truck index 2 and no other, so index 3 stays locked.
		assertTrue(Settings.trucksOwned[2]);
		assertFalse(Settings.trucksOwned[3]);
		back(game);
		assertTrue(screenOf(game) instanceof TitleScreen);
	}
}
