/*
 * Drives ghost recording and score computation against a headless game. RecordGhost samples are
 * written into Settings.ghostStringArray, or into Settings.ghostString in multiplayer, ReadInGhost
 * parses them back, and CheckScores weighs time, zombies hit and objects smashed. The tests share
 * Settings statics, so each one sets the fields it relies on first.
 */
package com.sytera.ghosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;
import com.sytera.score.CheckScores;

public class GhostAndScoreTest {

	@Test
	public void aRecordedRunReadsBackAndOnlyAFasterOrFirstPassReplacesIt() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		Settings.pack = 2;
		Settings.level = 3;
		Settings.isMultiplayer = false;
		Settings.checkpointPassed = false;
		Settings.ghostStringArray[2][3] = new String[3];
		RecordGhost record = new RecordGhost("tank", "1");
		Thread.sleep(110);
		record.addGhost(500, 1f, 2f, 0f, 0);
		Thread.sleep(110);
		record.addGhost(700, 3f, 2f, (float) Math.PI, 1);
		Settings.time = 800;
		record.outputString(false, game);
		// Each sample reads x:y:angle followed by the first and last addGhost arguments, with
		// positions multiplied by 34 (1 gives 34.0, 2 gives 68.0, 3 gives 102.0) and the angle in
		// degrees (π gives 180.0).
		String ghost = "1:2: #34.0:68.0:0.0:500:0&102.0:68.0:180.0:700:1&";
		assertEquals(ghost, Settings.ghostStringArray[2][3][0]);
		// For the first pass of pack 2 level 3, index 1 holds the run time 800 and index 2 holds
		// "true".
		assertEquals("800", Settings.ghostStringArray[2][3][1]);
		assertEquals("true", Settings.ghostStringArray[2][3][2]);

		ReadInGhost read = new ReadInGhost(ghost, 0, 0, new Entity());
		assertEquals("tank", read.getGhostType());
		assertEquals("army tyre", read.getGhostTyre());
		read.setStartPos(new Entity[] {new Entity()});
		assertEquals(34f, read.getCurrentX(), 0f);
		assertFalse(read.getGhostDone());

		// A slower finish (900 against 800) and a wrecked run, even at 100, both leave the stored
		// ghost unchanged.
		RecordGhost slower = new RecordGhost("tank", "1");
		Settings.time = 900;
		slower.outputString(false, game);
		Settings.time = 100;
		slower.outputString(true, game);
		assertEquals(ghost, Settings.ghostStringArray[2][3][0]);
	}

	@Test
	public void aMultiplayerRaceFinishedAfterACheckpointRestartSendsEachSampleOnce() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		// In multiplayer, output goes to Settings.ghostString. The run restarted past the
		// checkpoint continues the wrecked run's samples, so the 500 and 900 samples each appear
		// exactly once.
		Settings.isMultiplayer = true;
		Settings.checkpointPassed = false;
		RecordGhost record = new RecordGhost("tank", "1");
		Thread.sleep(110);
		record.addGhost(500, 1f, 2f, 0f, 0);
		Settings.time = 600;
		record.outputString(true, game); // the truck is wrecked past a checkpoint
		Settings.checkpointPassed = true;
		RecordGhost restarted = new RecordGhost("tank", "1");
		Thread.sleep(110);
		restarted.addGhost(900, 3f, 2f, 0f, 0);
		Settings.time = 1000;
		restarted.outputString(false, game);
		// Both flags are cleared before the assertion so that a failure cannot leave them set for
		// later tests.
		Settings.isMultiplayer = Settings.checkpointPassed = false;
		assertEquals("1:2: #34.0:68.0:0.0:500:0&102.0:68.0:0.0:900:0&", Settings.ghostString);
	}

	@Test
	public void aScoreWeighsTimeAgainstTheTargetThenZombiesThenObjects() {
		Settings.pack = 1;
		Settings.level = 1;
		Settings.zombieAmount = 2;
		Settings.smashableAmount = 4;
		CheckScores scores = new CheckScores();
		// Hitting all 2 zombies and all 4 objects at 20000 ms scores 100. At 21000 ms with half of
		// each, the score is 40 for time plus 15 plus 10.
		assertEquals(100, scores.checkScore(20000, 2, 4));
		assertEquals(40 + 15 + 10, scores.checkScore(21000, 1, 2));
		assertEquals(10, scores.checkScore(25000, 0, 0));
		Settings.zombieAmount = 0;
		Settings.smashableAmount = 0;
		// With nothing to hit, a fast time alone reaches the full 100.
		assertEquals(100, scores.checkScore(1000, 0, 0));
	}
}
