package com.sytera.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.facebook.widget.WebDialog;
import com.google.android.gcm.GCMRegistrar;
import com.sytera.challenges.ChallengeCheck;
import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.LevelCompleteMultiplayer;
import com.sytera.rage.physics.BikePhysics;
import com.sytera.rage.screens.GameScreen;
import com.sytera.rage.screens.MultiplayerScreen;
import com.sytera.zombietruck.ZombieActivity;
import com.sytera.zombietruck.ZombieActivityTest;

import gameserver.GameServer;
import launcher.DesktopSound;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The multiplayer jobs with two players (Ann and Bob, taking turns on one device) against the
 * server stand-in, through ZombieActivity's multiplayer methods and the game's MultiplayerScreen and
 * GameScreen. A race is ended as the truck reaching the finish ends it, and its time and ghost are
 * left in Settings as the race leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZombieActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MultiplayerTest {
	private static Graphics graphics;
	private static Audio audio;
	private GameServer server;
	private ZombieActivity activity;
	private Game game;
	private AsynchronousMethods asynch;
	/** id, alias, Facebook identity */
	private final String[] ann = {"-1", "Ann", "fbA:Ann"}, bob = {"-1", "Bob", "fbB:Bob"};
	private String[] player;

	@Before
	public void startTheDeviceAndTheServer() throws Exception {
		Settings.replayingGhosts = Settings.challengee = Settings.replyingToChallenge = Settings.postingAChallenge = false;
		server = new GameServer(0);
		System.setProperty("server.url", server.url());
		// the house-ad feed counts as fetched today
		RuntimeEnvironment.getApplication().getSharedPreferences("AVAds2", 0).edit().putLong("last update", System.currentTimeMillis()).commit();
		activity = Robolectric.buildActivity(ZombieActivity.class).setup().get();
		GdxTestSupport.start();
		if (graphics == null) {
			graphics = Gdx.graphics;
			audio = Gdx.audio;
		}
		// a GL stand-in, an 800x480 screen and sounds as on the desktop; assets from the class path,
		// pictures in the device's storage
		Gdx.graphics = graphics;
		Gdx.audio = audio;
		Files classpathFiles = new HeadlessFiles();
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
				(proxy, method, args) -> method.invoke(method.getName().contains("xternal") ? activity.getFiles() : classpathFiles, args));
		for (String friend : new String[] {"fbA", "fbB"}) { // pictures already downloaded
			PixmapIO.writePNG(Gdx.files.external("/zombie_trucks/" + friend + ".png"), new Pixmap(friend.equals("fbA") ? 4 : 8, 4, Pixmap.Format.RGBA8888));
		}
		game = (Game) get(activity, "game");
		game.setSoundPlayer(new DesktopSound()); // Robolectric's MediaPlayer has no music for AndroidSound
		Game.setScreenSize(800, 480);
		game.create();
		asynch = (AsynchronousMethods) get(activity, "asynchMeth");
		until(Assets::makeManagers);
		Settings.loggedIn = false;
	}

	@After
	public void stopTheServer() {
		server.stop();
		System.clearProperty("server.url");
		System.clearProperty("facebook.user");
		System.clearProperty("facebook.friends");
	}

	@Test
	public void enteringMultiplayerCreatesAndSavesAnIdThenLoadsChallengesAndPlayerData() throws Exception {
		enter(ann);
		enter(bob);
		assertNotEquals(ann[0], bob[0]);
		assertEquals("Bob", server.users.get(bob[0]).alias);
		assertEquals(bob[0], RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0).getString(Settings.SAVE_USER_ID, ""));
		send(ann, bob, 107, 41000);
		enter(bob);
		assertEquals(1, asynch.challengeArray.size());
		assertEquals("Ann", asynch.challengeArray.get(0).opponentAlias);
		assertEquals(0, Settings.overallWins); // GetPlayerData wrote over the -1 that enter leaves
	}

	@Test
	public void aRandomOpponentIsFoundRacedAndChallengedAndTheSenderSeesTheChallenge() throws Exception {
		enter(bob);
		MultiplayerScreen screen = enter(ann);
		click((AVSprite) get(screen, "challengeRandom"));
		until(() -> screen() instanceof GameScreen);
		assertEquals(bob[0], Settings.challengeeId);
		assertEquals("Bob", Settings.opponentName);
		assertTrue(Settings.level >= 101 && Settings.level <= 120);
		int level = Settings.level;
		finishRace(38000, "1:0: #0:0:0:0:0&");
		until(() -> Settings.finishedChallenge);

		GameServer.Challenge sent = server.challenges.values().iterator().next();
		assertEquals(level - 100, sent.level); // the level goes out less 100
		assertEquals(38000, sent.time);
		assertEquals("1:0: #0:0:0:0:0&", sent.ghost);
		frame(); // the sent result, with its Facebook button, which hiding the result hides too
		LevelCompleteMultiplayer result = (LevelCompleteMultiplayer) get(screen(), "levelCompleteMultiplayer");
		assertTrue(result.getFacebookButton().visible);
		result.hide(false);
		assertFalse(result.getFacebookButton().visible);
		((GameScreen) screen()).processMultiplayerOKButton();
		until(() -> Settings.loadedChallenges);
		assertTrue(asynch.challengeArray.get(0).isChallenger);
		assertEquals(bob[0], asynch.challengeArray.get(0).challengee);
	}

	@Test
	public void aFacebookFriendFromTheFriendListIsChallengedAndAFriendInvited() throws Exception {
		System.setProperty("facebook.friends", "");
		facebookLogin(enter(bob));
		System.setProperty("facebook.friends", "fbC:Cid Moe:-,fbB:Bob Stone"); // Cid does not play
		Settings.facebookFriendIDs.add("fbGone"); // from an earlier fetch
		MultiplayerScreen screen = enter(ann);
		facebookLogin(screen);
		until(() -> asynch.facebookPanels.size() == 1 && Settings.slide == 0);
		assertEquals("fbA", server.users.get(ann[0]).facebookId);
		assertEquals(Arrays.asList("fbB"), Settings.facebookFriendIDs);
		FacebookPanels panel = asynch.facebookPanels.get(0);
		panel.setFacebookId("fbA"); // a new id shows its own picture: fbA's is 4 wide, fbB's 8
		until(() -> panel.facebookImage != null && panel.facebookImage.getWidth() == 4);
		panel.setFacebookId("fbB");
		until(() -> panel.facebookImage.getWidth() == 8);
		click(asynch.facebookPanels.get(0));
		until(() -> screen() instanceof GameScreen);
		assertEquals(bob[0], Settings.challengeeId);
		assertTrue(Settings.isFromFacebook);
		finishRace(40000, "1:0: #5:0:0:0:0&");
		until(() -> Settings.finishedChallenge);
		assertEquals(bob[0], server.challenges.values().iterator().next().challengee);

		// the invite completes the third challenge of its row, which gives truck 2
		Settings.trucksOwned[1] = true;
		Settings.trucksOwned[2] = Settings.trucksOwned[3] = false;
		ChallengeDescriptions.challengesCompleted[1] = new boolean[] {true, true, false};
		ChallengeCheck.challengesCompleted[1] = 2;
		screen = enter(ann);
		click((AVSprite) get(screen, "inviteFriend"));
		until(() -> Settings.trucksOwned[2]);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertFalse(Settings.trucksOwned[3]);
	}

	@Test
	public void aReceivedChallengeIsRacedAndRepliedToFromItsStartAndItsRoundReplayedWithBothGhosts() throws Exception {
		enter(bob);
		enter(ann);
		send(ann, bob, 112, 41000);
		enter(bob);
		click(asynch.challengePanels.get(0).getPlay());
		until(() -> screen() instanceof GameScreen);
		assertEquals("1:0: #1:0:0:0:0&", Settings.multiplayerGhostString);
		assertEquals(112, Settings.level);
		GdxTestSupport.press(320, -180); // hold GO
		until(() -> Settings.checkpointPassed);
		GdxTestSupport.release();
		finishRace(39000, "1:0: #2:0:0:0:0&");
		until(() -> Settings.wins == 1); // faster than Ann's 41000
		((GameScreen) screen()).processMultiplayerOKButton(); // the reply is a race on another level
		assertEquals(200, ((BikePhysics) get(screen(), "bikePhysics")).getBike().getBikePosX(), 10); // not at 112's checkpoint
		assertEquals(0, Settings.levelTime);
		assertEquals("", Settings.ghostString);
		assertEquals(0, Settings.zombiesHit + Settings.smashablesHit + Settings.zombiesHitArray.size() + Settings.smashableHitArray.size());
		int replyLevel = Settings.level;
		assertNotEquals(112, replyLevel);
		finishRace(45000, "1:0: #3:0:0:0:0&");
		until(() -> Settings.finishedChallenge);

		GameServer.Challenge round2 = server.challenges.values().iterator().next();
		assertEquals(bob[0], round2.challenger);
		assertEquals(replyLevel - 100, round2.level);
		assertEquals(45000, round2.time);
		assertEquals(39000L, (long) round2.prevTime.get(bob[0]));
		assertEquals(1, server.users.get(bob[0]).wins);
		enter(bob);
		assertEquals(1, Settings.overallWins);

		enter(ann);
		click(asynch.challengePanels.get(0).getPlay());
		until(() -> screen() instanceof GameScreen);
		assertTrue(Settings.replayingGhosts);
		assertEquals("1:0: #1:0:0:0:0&", Settings.previousGhost1);
		assertEquals("1:0: #2:0:0:0:0&", Settings.previousGhost2);
		assertEquals("1:0: #3:0:0:0:0&", Settings.multiplayerGhostString);
		assertEquals(112, Settings.level);
		assertEquals(replyLevel, Settings.nextLevel);
		assertFalse(Settings.winner);
		assertEquals(0, Settings.wins);
		assertEquals(1, Settings.losses);
	}

	@Test
	public void aReplyCountsTheRoundForTheFasterTimeATieForTheChallengerAndOnlyOnce() throws Exception {
		enter(bob);
		enter(ann);
		send(ann, bob, 105, 50000);
		reply(bob, 40000, 110, 30000); // Bob beats Ann's 50000
		reply(ann, 30000, 103, 33000); // a tie with Bob's 30000
		Challenge listed = asynch.challengeArray.get(0);
		Settings.level = 119;
		activity.replyToChallenge(listed.ID, "1"); // a round already answered
		GameServer.Challenge c = server.challenges.get(listed.ID);
		assertEquals(3, c.level);
		assertEquals(ann[0], c.challenger);
		assertEquals(2, (int) c.wins.get(bob[0]));
		assertFalse(c.wins.containsKey(ann[0]));
		enter(bob);
		assertEquals("0", asynch.challengeArray.get(0).p1Wins); // challenger Ann
		assertEquals("2", asynch.challengeArray.get(0).p2Wins);
		assertEquals(2, Settings.overallWins);
	}

	@Test
	public void aChallengeIsRemovedTheAliasEditedAndTheFacebookIdLinked() throws Exception {
		enter(ann);
		activity.addFacebookId("fbA", game);
		activity.setUserName("Annie");
		until(() -> "Annie".equals(server.users.get(ann[0]).alias) && "fbA".equals(server.users.get(ann[0]).facebookId));
		enter(bob);
		send(bob, ann, 101, 60000);
		enter(bob);
		assertEquals("Annie", asynch.challengeArray.get(0).opponentAlias);
		enter(ann);

		click(asynch.challengePanels.get(0).getRemove());
		until(() -> server.challenges.isEmpty() && Settings.loadedChallenges && asynch.challengeArray.isEmpty());

		// Ann on a new install: her Facebook id brings back her account
		enter(new String[] {"-1", "You", ""});
		activity.addFacebookId("fbA", game);
		until(() -> ann[0].equals(Settings.userID));
	}

	@Test
	public void theGcmIdGivenToTheDeviceReachesTheServerWithTheUser() throws Exception {
		enter(ann);
		until(() -> !server.users.get(ann[0]).gcmId.isEmpty());
		assertEquals(GCMRegistrar.getRegistrationId(activity), server.users.get(ann[0]).gcmId);
		GCMRegistrar.register(activity, "sender"); // Bob's device
		enter(bob);
		until(() -> !server.users.get(bob[0]).gcmId.isEmpty());
		assertEquals(GCMRegistrar.getRegistrationId(activity), server.users.get(bob[0]).gcmId);
		assertNotEquals(server.users.get(ann[0]).gcmId, server.users.get(bob[0]).gcmId);
	}

	/** Switches the device to the player and opens the multiplayer screen, as the title screen does. */
	private MultiplayerScreen enter(String[] next) throws Exception {
		if (player != null) {
			player[0] = Settings.userID;
		}
		player = next;
		Settings.userID = next[0];
		Settings.userName = next[1];
		Settings.facebookID = "";
		Settings.loggedIn = false;
		Settings.loadedChallenges = false;
		Settings.overallWins = -1;
		System.setProperty("facebook.user", next[2]);
		game.setScreen(new MultiplayerScreen(game));
		until(() -> Settings.loadedChallenges && Settings.overallWins >= 0 && asynch.addedChallengePanels);
		next[0] = Settings.userID;
		return (MultiplayerScreen) screen();
	}

	/** The Facebook button before any Facebook login: it logs in, which links the id and the name. */
	private void facebookLogin(MultiplayerScreen screen) throws Exception {
		click((AVSprite) get(screen, "challengeFacebook"));
		until(() -> player[2].startsWith(Settings.facebookID + ":") && server.users.get(player[0]).facebookId.equals(Settings.facebookID));
	}

	/** What a finished race leaves behind and what GameScreen sends for it. */
	private void send(String[] from, String[] to, int level, long time) throws Exception {
		Settings.userID = from[0];
		Settings.challengeeId = to[0];
		Settings.level = level;
		Settings.levelTime = time;
		Settings.ghostString = "1:0: #1:0:0:0:0&";
		Settings.finishedChallenge = false;
		activity.challenge();
		until(() -> Settings.finishedChallenge);
		Settings.userID = player[0];
	}

	private void reply(String[] by, long raceTime, int nextLevel, long nextTime) throws Exception {
		enter(by);
		Challenge listed = asynch.challengeArray.get(0);
		Settings.previousTime = raceTime;
		Settings.level = nextLevel;
		Settings.levelTime = nextTime;
		activity.replyToChallenge(listed.ID, listed.iterations);
	}

	/** Ends the race as reaching the finish does, then leaves its time and ghost in Settings. */
	private void finishRace(long time, String ghost) throws Exception {
		GameScreen race = (GameScreen) screen();
		((BikePhysics) get(race, "bikePhysics")).forceFinish();
		until(() -> (Boolean) get(race, "finished"));
		Settings.levelTime = time;
		Settings.ghostString = ghost;
	}

	/** A press of two frames and its release, as GdxTestSupport.click, in frames that wait for the workers. */
	private void click(AVSprite button) throws Exception {
		GdxTestSupport.press(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
		frame();
		when(Gdx.input.justTouched()).thenReturn(false);
		frame();
		GdxTestSupport.release();
		frame();
	}

	private Object screen() {
		return GdxTestSupport.screenOf(game);
	}

	/** Runs frames, with the main looper, until the condition holds (at most 20 s). */
	private void until(Check done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		awaitWorkers();
		while (!done.holds() && System.currentTimeMillis() < end) {
			game.render();
			Thread.sleep(5);
			awaitWorkers();
		}
		assertTrue(done.holds());
	}

	private void frame() throws Exception {
		awaitWorkers();
		game.render();
	}

	/**
	 * Runs the main looper, without frames, while a worker thread of the activity's runs (or is
	 * starting): the workers replace and fill the lists that frames and the test read, and read and
	 * set the player in Settings that the test switches between Ann and Bob.
	 */
	private static void awaitWorkers() throws InterruptedException {
		for (int i = 0; i < 4000 && working(); i++) {
			Thread.sleep(5);
		}
	}

	private static boolean working() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean worker = thread.getValue().length == 0 && thread.getKey().getName().matches("Thread-\\d+");
			for (StackTraceElement frame : thread.getValue()) {
				worker |= frame.getClassName().startsWith("com.sytera.zombietruck.ZombieActivity$");
			}
			if (worker && thread.getKey() != Thread.currentThread()) {
				return true;
			}
		}
		return false;
	}

	private interface Check {
		boolean holds() throws Exception;
	}

	private static Object get(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw e;
			}
		}
	}
}
