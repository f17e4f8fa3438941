/*
 * Checks ChallengeCheck's truck unlocks from a cleared start. Finishing four levels of pack 0
 * unlocks truck 1 once, a friend invite before truck 2 counts for nothing, and five multiplayer
 * wins unlock truck 2 and bring row 1 to three completed challenges.
 */
package com.sytera.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.sytera.rage.Settings;

public class ChallengeCheckTest {

	@Test
	public void aTruckUnlocksOnlyWhenEveryChallengeOfItsRowIsDone() {
		// The challenge tables and Settings arrays are statics shared with other tests, so all are
		// cleared to give a known start.
		for (boolean[] row : ChallengeDescriptions.challengesCompleted) {
			Arrays.fill(row, false);
		}
		Arrays.fill(ChallengeCheck.challengesCompleted, 0);
		Arrays.fill(Settings.trucksOwned, false);
		for (int[] pack : Settings.levelScores) {
			Arrays.fill(pack, 0);
		}
		for (boolean[] pack : Settings.levelsDone) {
			Arrays.fill(pack, false);
		}

		assertFalse("an invite before truck 2 is ignored", ChallengeCheck.friendInvite(true));
		// Scores of 100 on three levels of pack 0 are not enough for checkPackScore(1), which
		// still returns 0.
		Arrays.fill(Settings.levelScores[0], 0, 3, 100);
		assertEquals(0, ChallengeCheck.checkPackScore(1));
		assertFalse(Settings.trucksOwned[1]);
		Arrays.fill(Settings.levelsDone[0], 0, 4, true);
		assertTrue(ChallengeCheck.levelsCompleted());
		assertTrue(Settings.trucksOwned[1]);
		assertFalse("counted once", ChallengeCheck.levelsCompleted());

		Arrays.fill(Settings.levelScores[0], 100);
		assertEquals(0, ChallengeCheck.checkPackScore(1));
		assertFalse(ChallengeCheck.friendInvite(true));
		// Five wins complete row 1's third challenge, giving truck 2; the total of points then
		// reads 1000.
		assertTrue(ChallengeCheck.multiplayerWins(5));
		assertTrue(Settings.trucksOwned[2]);
		assertEquals(3, ChallengeCheck.challengesCompleted[1]);
		assertEquals(1000, PackChallengeCheck.getTotalPoints());
	}
}
