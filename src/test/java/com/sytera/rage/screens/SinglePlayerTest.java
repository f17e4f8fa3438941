/*
 * Plays real levels through GameScreen to check level and pack unlocking, popups, pausing,
 * restarts, ghost replays, zombie walking and the loading of every level file. The @Before method
 * starts the game and clears progress; the same clearing also runs after each test and saves, so
 * later test classes find no progress and truck 1. The play helper sets the pack and level and
 * renders one frame, and driveToTheEnd holds the go button for up to 6000 frames until the level
 * is marked done. Private fields are read by reflection through field and truck.
 */
package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.input;
import static com.sytera.libgdxparts.GdxTestSupport.press;
import static com.sytera.libgdxparts.GdxTestSupport.release;
import static com.sytera.libgdxparts.GdxTestSupport.renderUntil;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.sytera.challenges.ChallengeCheck;
import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.MultiplayerPopup;
import com.sytera.rage.entities.UnlockTruck;
import com.sytera.rage.physics.BikePhysics;
import com.sytera.rage.physics.Truck;
import com.sytera.zombies.Zombie;

public class SinglePlayerTest {
	/**
	 * Where the go button is held to drive.
	 */
	private static final float GO_X = 320, GO_Y = -180;
	private BikeGame game;

	@Before
	public void startTheGame() throws Exception {
		game = GdxTestSupport.startGame();
		freshProgress();
	}

	/** Also after each test, so that the test classes after this one start with no progress and truck 1. */
	@After
	public void freshProgress() {
		// Five packs of progress are cleared; ghostStringArray is indexed by pack from 1, while
		// levelsDone and levelScores start at 0.
		for (int p = 0; p < 5; p++) {
			Arrays.fill(Settings.levelsDone[p], false);
			Arrays.fill(Settings.levelScores[p], 0);
			for (int l = 0; l < 30; l++) {
				// Each level gets three empty ghost slots.
				Settings.ghostStringArray[p + 1][l] = new String[3];
			}
		}
		Arrays.fill(Settings.trucksOwned, false);
		Settings.trucksOwned[0] = true;
		Settings.truck = 1;
		Settings.checkpointPassed = false;
		Settings.packUnlocked = -1;
		PackChallengeCheck.MultiplayerWithFriends = 0;
		Settings.save(); // the truck, which the next start loads
	}

	/**
	 * Opens a level as LevelSelectScreen does.
	 */
	private GameScreen play(int pack, int level) {
		Settings.pack = pack;
		Settings.level = level;
		// The single render builds the screen and runs its first frame before the screen is handed
		// back.
		game.setScreen(new GameScreen(game));
		game.render();
		return (GameScreen) screenOf(game);
	}

	private boolean driveToTheEnd() {
		press(GO_X, GO_Y);
		// The done flag is indexed from 0, so pack 1 level 1 is levelsDone[0][0]; if 6000 frames
		// pass first, false is returned.
		boolean done = renderUntil(game, 6000, () -> Settings.levelsDone[Settings.pack - 1][Settings.level - 1]);
		// The press is released whether or not the level finished, so it cannot carry over into
		// the next input.
		release();
		return done;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass is not found.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static Truck truck(GameScreen screen) throws Exception {
		return ((BikePhysics) field(screen, "bikePhysics")).getBike();
	}

	@Test
	public void packOneLevelOneIsDrivenToTheEndAndTheNextLevelOpens() throws Exception {
		click(game, -270, -180);
		click(game, 30, 0);
		assertTrue(screenOf(game) instanceof LevelSelectScreen);
		click(game, -110, 75);
		// Level 2 is still locked, so clicking it leaves the level list open; the next click opens
		// level 1.
		assertTrue("level 2 is locked", screenOf(game) instanceof LevelSelectScreen);
		click(game, -242, 75);
		// the tutorial that holds the first level for four seconds is not waited for
		((GameScreen) screenOf(game)).startDelay = 0;

		assertTrue(driveToTheEnd());
		// Finishing level 1 of pack 1 is scored 100.
		assertEquals(100, Settings.levelScores[0][0]);
		renderUntil(game, 120, () -> false);
		click(game, 290, -125);
		assertTrue(screenOf(game) instanceof TruckSelectScreen);
		renderUntil(game, 120, () -> false);
		click(game, 340, -205);
		assertTrue(screenOf(game) instanceof GameScreen);
		// The next level, 2, is the one that opens after truck selection.
		assertEquals(2, Settings.level);
	}

	@Test
	public void packTwoOpensOnlyOnceEveryLevelOfPackOneIsDone() throws Exception {
		// With pack 1 unfinished, choosing pack 2 and pressing play leaves the pack screen open.
		click(game, -270, -180);
		click(game, 200, 0);
		click(game, 30, 0);
		assertTrue(screenOf(game) instanceof PackSelectScreen);

		Arrays.fill(Settings.levelsDone[0], true);
		// A new pack screen is built so that it sees every pack 1 level as done.
		game.setScreen(new PackSelectScreen(game, 1));
		renderUntil(game, 30, () -> false);
		click(game, 30, 0);
		assertTrue(screenOf(game) instanceof LevelSelectScreen);
		assertEquals(2, Settings.pack);
	}

	@Test
	public void theLevelThatReaches2500PointsAfterTwoGamesWithFriendsMarksPackFourUnlocked() throws Exception {
		// Packs 2 and 3 at 1000 points each plus 400 and 99 in pack 4 make 2499, so any points
		// from the level played take the total to 2500 or more; with two games with friends, that
		// marks pack 4.
		Arrays.fill(Settings.levelScores[1], 100);
		Arrays.fill(Settings.levelScores[2], 100);
		Arrays.fill(Settings.levelScores[3], 0, 4, 100);
		Settings.levelScores[3][4] = 99; // 2499 points
		PackChallengeCheck.MultiplayerWithFriends = 2;
		play(1, 2);
		assertTrue(driveToTheEnd());
		assertEquals(4, Settings.packUnlocked);
	}

	@Test
	public void confirmingTheMultiplayerPopupOfAnotherTypeClosesItAndAdvancesTheLevelOnce() throws Exception {
		GameScreen screen = play(1, 2);
		MultiplayerPopup popup = (MultiplayerPopup) field(screen, "multiplayerPopup");
		popup.show((Entity) field(screen, "main"), MultiplayerPopup.MULTIPLAYER);
		AVSprite ok = (AVSprite) field(popup, "okButton");
		// The same OK button is clicked twice, and the level must still move on only once, from 2
		// to 3.
		click(game, ok.getX() + ok.getWidth() / 2, ok.getY() + ok.getHeight() / 2);
		click(game, ok.getX() + ok.getWidth() / 2, ok.getY() + ok.getHeight() / 2);
		assertFalse(popup.showing());
		assertEquals(3, Settings.level);
	}

	@Test
	public void pauseFreezesTheLevelUntilPlay() throws Exception {
		GameScreen screen = play(1, 2);
		// Backspace is held for one frame to pause, then let go so the next frame does not toggle
		// the pause again.
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(true);
		game.render();
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(false);
		// The speed is copied so that later frames cannot change the value it is compared against.
		Vector2 before = truck(screen).getFrameSpeed().cpy();
		press(GO_X, GO_Y);
		renderUntil(game, 60, () -> false);
		release();
		assertEquals(before, truck(screen).getFrameSpeed());

		// The play button of the pause menu; after it, holding go must speed the truck past 1.
		click(game, 150, -10);
		press(GO_X, GO_Y);
		renderUntil(game, 60, () -> false);
		release();
		assertTrue(truck(screen).getFrameSpeed().x > 1);
	}

	@Test
	public void aFallenTruckRestartsAtOnceAndAWreckedOneAfterItsExplosion() throws Exception {
		GameScreen screen = play(1, 2);
		Body frame = (Body) field(truck(screen), "frame");
		// Dropping the frame to y = -100 counts as falling, and within three frames a new screen
		// replaces this one.
		frame.setTransform(frame.getPosition().x, -100, 0);
		renderUntil(game, 3, () -> false);
		assertNotSame(screen, screenOf(game));

		screen = (GameScreen) screenOf(game);
		Method explode = Truck.class.getDeclaredMethod("explode");
		explode.setAccessible(true);
		// explode is private and is reached by reflection.
		explode.invoke(truck(screen));
		renderUntil(game, 80, () -> false);
		// The wrecked level is still showing after 80 frames and has been replaced within 20 more,
		// so the restart waits for the explosion.
		assertSame(screen, screenOf(game));
		renderUntil(game, 20, () -> false);
		assertNotSame(screen, screenOf(game));
	}

	@Test
	public void aResetTruckFacesRightWhicheverWayItFaced() throws Exception {
		Truck truck = truck(play(1, 2));
		Entity art = (Entity) field(truck, "frameSprite");
		truck.reset();
		assertTrue(art.scaleX > 0);
		truck.changeDirection();
		truck.reset();
		// After a change of direction, reset must turn the art back to face right and clear the
		// flipped state.
		assertTrue(art.scaleX > 0 && !truck.getFlipped());
	}

	@Test
	public void aFinishedRunIsReplayedAsAGhostOnTheNextTry() throws Exception {
		play(1, 2);
		// the ghost samples the run's wall-clock time, so this run goes at about the game's pace
		press(GO_X, GO_Y);
		renderUntil(game, 6000, () -> {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			return Settings.levelsDone[0][1];
		});
		release();
		String ghost = Settings.ghostStringArray[1][2][0];
		// The finished run is stored in the ghost slot for pack 1, level 2, first entry, and has
		// the expected start and end markers.
		assertTrue(ghost, ghost.startsWith("1:0: #") && ghost.endsWith("&"));

		renderUntil(game, 120, () -> false);
		// Retrying the level must load the ghost and move it to the right over the next 60 frames.
		click(game, 0, -125);
		GameScreen screen = (GameScreen) screenOf(game);
		BikePhysics physics = (BikePhysics) field(screen, "bikePhysics");
		Vector2 start = physics.getGhostVector().cpy();
		renderUntil(game, 60, () -> false);
		assertTrue(physics.getGhostVector().x > start.x);
	}

	@Test
	public void walkingAndCrawlingZombiesTurnAtTheEndOfTheirWalkAt120FramesASecond() throws Exception {
		Field zombieX = Zombie.class.getDeclaredField("zombiesX");
		zombieX.setAccessible(true);
		for (Object zombie : (Object[]) field(field(field(play(1, 1), "bikePhysics"), "level"), "zombieList")) {
			float start = zombieX.getFloat(zombie); // a walking and a crawling zombie
			// 240 steps of 1/120 s make two seconds of walking.
			for (int i = 0; i < 240; i++) {
				((Zombie) zombie).update(1 / 120f, start, 0);
			}
			// Ending within 31 units of where it started shows that the zombie turned and walked
			// back.
			assertEquals(start, zombieX.getFloat(zombie), 31);
		}
	}

	@Test
	public void theFourthFinishedLevelUnlocksTruckTwoAndEquippingItStartsTheNextLevelAtItsStart() throws Exception {
		Arrays.fill(ChallengeDescriptions.challengesCompleted[0], false);
		ChallengeCheck.challengesCompleted[0] = 0;
		// With levels 1 to 3 of pack 1 done at 100 points each, finishing level 4 is the fourth
		// finished level.
		Arrays.fill(Settings.levelsDone[0], 0, 3, true);
		Arrays.fill(Settings.levelScores[0], 0, 3, 100);
		Settings.screenFrom = "game";
		UnlockTruck popup = (UnlockTruck) field(play(1, 4), "unlockTruck");
		assertTrue(driveToTheEnd());
		// trucksOwned counts from 0, so index 1 is truck 2.
		assertTrue(Settings.trucksOwned[1]);
		assertTrue(popup.showing);
		assertTrue(Settings.checkpointPassed);
		long raceTime = Settings.levelTime;
		renderUntil(game, 120, () -> false);
		AVSprite equip = (AVSprite) field(popup, "equip");
		click(game, equip.getX() + equip.getWidth() / 2, equip.getY() + equip.getHeight() / 2);
		click(game, 340, -205);
		assertEquals(5, Settings.level);
		// The next level starts at its start, with the truck near x = 200, and its timer and every
		// hit count start again.
		assertEquals(200, truck((GameScreen) screenOf(game)).getBikePosX(), 10);
		assertTrue(Settings.levelTime < raceTime);
		assertEquals(0, Settings.zombiesHit + Settings.smashablesHit + Settings.zombiesHitArray.size() + Settings.smashableHitArray.size());
	}

	@Test
	public void everyLevelFileLoadsWithItsZombiesAndProps() throws Exception {
		int[] zombieTypes = new int[6];
		// Levels 1 to 50 are single-player, ten to a pack, and then 101 to 120 are multiplayer;
		// for example level 37 opens pack 4, level 7, while level 105 opens pack 1 with level
		// number 105.
		for (int level = 1; level <= 120; level = level == 50 ? 101 : level + 1) {
			Settings.isMultiplayer = level > 100;
			play(level > 100 ? 1 : (level - 1) / 10 + 1, level > 100 ? level : (level - 1) % 10 + 1);
			renderUntil(game, 20, () -> false);
			assertTrue(Settings.smashableAmount > 0);
			for (Object zombie : (Object[]) field(field(field(screenOf(game), "bikePhysics"), "level"), "zombieList")) {
				// A zombie class not in ZOMBIE_CLASSES gives index -1, and the test fails with an
				// array index error.
				zombieTypes[Arrays.asList(ZOMBIE_CLASSES).indexOf(zombie.getClass().getSimpleName())]++;
			}
		}
		Settings.isMultiplayer = false;
		// Each of the six zombie types has to appear in at least one level.
		for (int count : zombieTypes) {
			assertTrue(count > 0);
		}
	}

	/**
	 * The order of these names sets which counter in zombieTypes each type adds to.
	 */
	private static final String[] ZOMBIE_CLASSES = {"WalkingZombie", "SwingingZombie", "EatingZombie",
			"CrawlingZombie", "DiggingZombie", "JumpingZombie"};
}
