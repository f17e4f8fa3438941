/*
 * Runs ZombieActivity and its helpers under Robolectric: start-up, purchases, save and reload,
 * alarms and push notifications, Facebook pictures and scores, adverts, dialogs, overlays and
 * sound. Most tests launch the activity through start(), then drive main-looper work with idle()
 * or, for background work, with await(). Before each test the advert feed is written to a
 * temporary XML file whose URL goes into a system property, and AsyncTask work runs inline.
 * Settings fields are static, so values a test sets carry over into any later launch in the same
 * JVM.
 */
package com.sytera.zombietruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;
import com.sytera.facebook.AndroidFacebook;
import com.sytera.facebook.DelayedCode;
import com.sytera.facebook.FacebookImageData;
import com.sytera.facebook.FacebookScore;
import com.sytera.games.MoreGameActivity;
import com.sytera.inappbilling.PaidIabHelper;
import com.sytera.notification.AlarmReceiver;
import com.sytera.rage.Settings;
import com.sytera.sound.SoundPlayer;
import com.sytera.webaccess.BigAd;
import com.sytera.webaccess.PromoView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Robolectric config for all tests (the AndroidGraphics shadow below): src/test/resources/robolectric.properties. */
@RunWith(RobolectricTestRunner.class)
public class ZombieActivityTest {

	/**
	 * Robolectric has no EGL device for AndroidGraphics to probe (GL ES 2.0 is taken as there) and
	 * no surface, so the GL thread never draws a frame: create() never runs, and the resume and
	 * destroy hand-overs, which wait for a frame to call the listener, are left out.
	 */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}

		@Implementation
		protected void resume() {
		}

		@Implementation
		protected void destroy() {
		}
	}

	/**
	 * JUnit deletes the folder after each test, so every test gets a fresh feed file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The advert feed is a local file (setting adfeed.url), read at once inside onCreate. */
	@Before
	public void localAdvertFeed() throws IOException {
		// The default feed serves the three slots the advert test uses: a level-complete image, a
		// promo and a full-screen advert.
		feed("levelComplete1", "promo", "fullScreen1");
		// Background work of each AsyncTask runs on the thread that starts it, so the feed read in
		// onCreate is finished and only its posted results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void onCreateSetsUpTheFrontEndAndTheActivityPausesResumesAndFinishes() {
		SharedPreferences saves = RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0);
		// Saved before launch, so that loading the saved data in onCreate has a user id to
		// restore.
		saves.edit().putString(Settings.SAVE_USER_ID, "42").commit();

		ActivityController<ZombieActivity> controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		ZombieActivity activity = controller.get();
		// Runs the main-thread work posted while the activity was being set up.
		shadowOf(Looper.getMainLooper()).idle();
		View content = activity.findViewById(android.R.id.content);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.showingPreloader());
		assertTrue(images(content).contains(com.sytera.R.drawable.splash));
		assertTrue(images(content).contains(com.sytera.R.drawable.title));
		assertEquals("42", Settings.userID); // SaveData.load
		assertFalse(GCMRegistrar.getRegistrationId(activity).isEmpty());
		assertTrue(saves.contains("SAVE_TRUCKS_OWNED1")); // billing set up, its (empty) inventory saved
		// Start-up schedules three alarms; another test cancels one by its code and expects two.
		assertEquals(3, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

		controller.pause().resume();
		activity.finish();
		// With resume and destroy of the graphics shadowed out, this full teardown ends without
		// waiting on a GL frame.
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void googlePlayPurchaseAnswersUnpaidAndUnlocksNothing() {
		ZombieActivity activity = start();
		// Purchase id 4 is the truck at index 1, sold under the SKU "doom", as the paid test
		// shows.
		activity.makePurchase(4);
		idle();
		assertFalse(Settings.trucksOwned[1]);
		// A managed purchase is stored under "MANAGEDINAPP" plus its SKU, so no such key means
		// nothing was recorded.
		assertFalse(prefs(activity).contains("MANAGEDINAPPdoom"));
		assertTrue(activity.canShowAdverts());
	}

	@Test
	public void paidPurchasesMapIdsToSkusAndUnlockTheirOwnItem() {
		ZombieActivity activity = start();
		// The installed helper records each SKU it is asked for in skus, checked below.
		PaidIabHelper paid = PaidIabHelper.install(activity.inApps);
		// Ids 0 to 3 unlock packs 1 to 4 (id + 1) and ids 4 to 12 unlock trucks 1 to 9 (id - 3);
		// for example, id 6 sets trucksOwned[3].
		for (int id = 0; id <= 12; id++) {
			activity.makePurchase(id);
			assertTrue(id < 4 ? Settings.packsUnlocked[id + 1] : Settings.trucksOwned[id - 3]);
			// Expecting id + 1 unlocked items after id means none are unlocked before the loop and
			// each purchase adds exactly its own item.
			assertEquals(id + 1, unlocked());
		}
		assertEquals(Arrays.asList("pack2", "pack3", "pack4", "pack5", "doom", "zombocalypse", "clawd", "sheriff",
				"paintrain", "zbomb", "bonecrusher", "ghostlygalleon", "hellfire"), paid.skus);
		assertTrue(prefs(activity).getBoolean("MANAGEDINAPPhellfire", false));
		assertTrue(prefs(activity).getBoolean("SAVE_PACKS_UNLOCKED4", false));
		assertTrue(prefs(activity).getBoolean("SAVE_TRUCKS_OWNED9", false));
		// Once items are bought, adverts are turned off.
		assertFalse(activity.canShowAdverts());
	}

	@Test
	public void getJarPurchaseAnswersUnpaidUnlocksNothingAndIsNotReopenedOnReturn() throws InterruptedException {
		// Uses a controller rather than start() so the test can walk the activity through leaving
		// and returning.
		ActivityController<ZombieActivity> controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		ZombieActivity activity = controller.get();
		idle();
		// Two rounds: a cancelled purchase with no data, then an OK answer carrying a voucher to
		// redeem.
		for (Intent answer : new Intent[] {null, new Intent().putExtra("getjar", true)
				.putExtra("getjar.intent.type", "redeem_voucher").putExtra("getjar.voucher_token", "v1")}) {
			// Item 0 is sent to GetJar as the product "DOOM_BUGGY".
			activity.getGetJarPay().purchaseItem(0);
			IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals("DOOM_BUGGY", purchase.intent.getStringExtra("getjar.product_id"));
			controller.pause().stop().restart().start(); // back from the purchase screen
			// The result arrives after restart and before resume, in the order Android delivers it
			// on return from another activity.
			shadowOf(activity).receiveResult(purchase.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
			controller.resume();
			idle();
			// Returning must not launch the purchase screen again.
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
		}
		// The redeem answer arrives from background work, so the toast is polled for.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Redeem failed (statusCode:1)", ShadowToast.getTextOfLatestToast());
		assertFalse(Settings.trucksOwned[1]);
	}

	@Test
	public void progressSavedThroughTheActivityComesBackOnTheNextStart() {
		ZombieActivity activity = start();
		Settings.level = 3;
		Settings.pack = 2;
		Settings.levelsDone[1][2] = true;
		Settings.levelScores[5][9] = 77;
		Settings.trucksOwned[9] = true;
		Settings.packsUnlocked[4] = true;
		Settings.ghostStringArray[5][10][2] = "ghost";
		Settings.musicVolume = 0.25f;
		Settings.facebookFriendIDs.add("friend");
		Settings.challengesReceived = 4;
		// The personal best is stored under the pack and level set above; after the reload it is
		// read back at personalBest[2][1].
		activity.savePersonalBest(12.5f);
		activity.saveScore();
		activity.saveTrucksOwned();
		activity.savePacksUnlocked();
		activity.saveGhost();
		activity.saveOptions();
		activity.saveFacebook("fb9");
		activity.saveFacebookIds();
		activity.saveChallengesReceived();
		activity.saveUserId("u7");

		// Wipes each saved value from memory, so only the reload in the next start can bring it
		// back.
		Settings.levelsDone[1][2] = Settings.trucksOwned[9] = Settings.packsUnlocked[4] = false;
		Settings.levelScores[5][9] = Settings.challengesReceived = 0;
		Settings.personalBest[2][1] = Settings.musicVolume = 0;
		Settings.ghostStringArray[5][10][2] = Settings.facebookID = Settings.userID = null;
		Settings.facebookFriendIDs.clear();
		// A second launch runs the load in onCreate against the preferences written above.
		start();
		assertTrue(Settings.levelsDone[1][2] && Settings.trucksOwned[9] && Settings.packsUnlocked[4]);
		assertEquals(77, Settings.levelScores[5][9]);
		assertEquals(4, Settings.challengesReceived);
		assertEquals(12.5f, Settings.personalBest[2][1], 0);
		assertEquals(0.25f, Settings.musicVolume, 0);
		assertEquals("ghost", Settings.ghostStringArray[5][10][2]);
		assertEquals(Arrays.asList("friend"), Settings.facebookFriendIDs);
		assertEquals("fb9", Settings.facebookID);
		assertEquals("u7", Settings.userID);
	}

	@Test
	public void comeBackAlarmIsCancelledByItsCodeAndPostsANotificationThatOpensTheGame() throws Exception {
		ZombieActivity activity = start();
		GCMIntentService push = Robolectric.buildService(GCMIntentService.class).create().get();
		// Posts the challenge notification before the alarm fires, so both notifications exist at
		// once.
		push.onMessage(push, new Intent().putExtra("message", "Race me"));
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		Notification challenge = shadowOf(notifications).getNotification(1002036458);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		AlarmReceiver.cancel(activity, AlarmReceiver.CODE3); // the five-day alarm
		// Three alarms were scheduled at start and one was cancelled by its code.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Fires the first remaining alarm; idle() lets its broadcast post the come-back
		// notification.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		idle();
		Notification comeBack = shadowOf(notifications).getNotification(12534);
		assertEquals(" Go Crush Some Zombies!", comeBack.tickerText);
		comeBack.contentIntent.send();
		challenge.contentIntent.send(); // the challenge notification posted before still opens the game
		idle();
		// Each of the two sent intents starts ZombieActivity.
		for (int sent = 0; sent < 2; sent++) {
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ZombieActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void aFriendPictureIsCachedOnAndroid7AndDownloadedAgainWhenTheCachedFileIsCutShort() throws IOException {
		ZombieActivity activity = start();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: a cut-short picture decodes to none
		activity.getApplicationInfo().targetSdkVersion = 24; // Android 7 on refuses world-readable files
		FacebookImageData picture = new FacebookImageData(activity);
		picture.userName = "fbB";
		// A file URL to a local PNG, so the picture is read without the network.
		picture.imgurl = new File("res/drawable/title.png").toURI().toString();
		picture.loadImage();
		// The cached copy is named "facebook" plus the user name.
		File cached = activity.getFileStreamPath("facebookfbB");
		assertTrue(cached.exists());
		// Leaves only the first four bytes of a PNG signature, which no longer decode to a bitmap.
		Files.write(cached.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// A non-null bitmap after this shows that the cut-short cache was not used and the picture
		// was downloaded again.
		picture.forceLoadImage();
		assertNotNull(picture.bm);
	}

	@Test
	public void facebookBeforeAnySessionIsLoggedOutAndPostsNothingAndTheScoreboardHoldsPostedScores() throws Exception {
		AndroidFacebook facebook = (AndroidFacebook) start().getFacebook();
		Field active = Session.class.getDeclaredField("activeSession"); // a new install: no session yet
		active.setAccessible(true);
		// Clears the static active session through reflection, as on a new install.
		active.set(null, null);
		assertFalse(facebook.isLoggedIn());
		// The test passes only if these calls, made with no session, return without throwing.
		facebook.sendToFriend("I won", "link", null);
		facebook.postMessage("name", "caption", "text", "link", "picture", null);

		// The login takes its local identity from this property, as "id:name".
		System.setProperty("facebook.user", "fbB:Bob");
		facebook.login();
		idle();
		facebook.postScore(900);
		// Changing the property switches the local user to Ann without a new login, and lists Bob
		// and Cid as friends.
		System.setProperty("facebook.user", "fbA:Ann");
		System.setProperty("facebook.friends", "fbB:Bob Stone,fbC:Cid");
		facebook.postScore(1200);
		// The callbacks do nothing; the result is read from the static scores field below.
		facebook.fetchScoreboardEntries(new DelayedCode() {
			public void codeToRun() {
			}

			public void codeToRun(String s) {
			}
		});
		idle();
		Field board = AndroidFacebook.class.getDeclaredField("scores");
		board.setAccessible(true);
		FacebookScore[] scores = (FacebookScore[]) board.get(null);
		// Cid posted no score, so only Ann and Bob are listed, and Bob is named as in the friends
		// list, not as he logged in.
		assertEquals(2, scores.length);
		assertEquals("Ann 1200, Bob Stone 900", scores[0].name + " " + scores[0].score + ", " + scores[1].name + " " + scores[1].score);
		System.clearProperty("facebook.user");
		System.clearProperty("facebook.friends");
	}

	@Test
	public void pushMessagePostsTheChallengeNotificationAndRegistrationIdIsKept() throws InterruptedException {
		ZombieActivity activity = start();
		Settings.checkForMore = false;
		// Reset first, so the message's effect on both fields can be seen.
		Settings.challengesReceived = 0;
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onMessage(service, new Intent().putExtra("message", "Race me"));
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		Notification challenge = shadowOf(notifications).getNotification(1002036458);
		assertEquals("You have a challenge", challenge.tickerText);
		assertEquals("Race me", challenge.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(Settings.checkForMore);
		assertEquals(1, Settings.challengesReceived);
		// Answering the challenges with null cancels the challenge notification.
		activity.updateChallenges(null);
		assertNull(shadowOf(notifications).getNotification(1002036458));

		await(activity::loginCheck); // polled, as its caller does: it answers at most twice a second
		assertEquals(GCMRegistrar.getRegistrationId(activity), Settings.regId);
		assertTrue(prefs(activity).getBoolean(Settings.SAVE_GCM_ID, false));
	}

	@Test
	public void moreGamesOpensTheGamesPageInAWebView() {
		ZombieActivity activity = start();
		activity.showMoreGames();
		Intent more = shadowOf(activity).getNextStartedActivity();
		// The intent that showMoreGames started opens MoreGameActivity, whose web view loads the
		// games page for this package.
		WebView web = Robolectric.buildActivity(MoreGameActivity.class, more).setup().get().findViewById(com.sytera.R.id.webView);
		assertEquals("http://www.games.example/android/moregames/applist/com.sytera.zombietruck", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void houseAdvertsShowAndGoAndTheBannerHidesShowsAndMoves() {
		ZombieActivity activity = start();
		View content = activity.findViewById(android.R.id.content);
		// Shows the image slot at the position its feed entry gives.
		activity.showDynamicAd("levelComplete1", 0.9f, 0.15f);
		idle();
		// The advert image is the clickable ImageView; clicking it opens the market page for the
		// feed's adurl.
		views(content, ImageView.class).stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.removeDynamicAd("levelComplete1");
		idle();
		assertFalse(views(content, ImageView.class).stream().anyMatch(View::hasOnClickListeners));

		assertFalse(activity.showPromoAd("promo", 0.5f, 0.5f)); // the first request of a run is skipped
		assertTrue(activity.showPromoAd("promo", 0.5f, 0.5f));
		idle();
		PromoView promo = views(content, PromoView.class).get(0);
		((ViewGroup) promo.getChildAt(1)).getChildAt(1).performClick(); // close
		assertTrue(views(content, PromoView.class).isEmpty());

		activity.showFullScreenAdvert("fullScreen1");
		idle();
		// The full-screen advert counts as a promo until it is removed.
		assertEquals(1, views(content, BigAd.class).size());
		assertTrue(activity.showingPromo());
		activity.removeBigAdvert();
		idle();
		assertFalse(activity.showingPromo());
		for (int level = 1; level <= 3; level++) { // shown on the third level completed
			// No full-screen advert appears before the third call.
			assertTrue(views(content, BigAd.class).isEmpty());
			activity.showLevelCompleteAdvert("fullScreen1", new int[] { 3 });
			idle();
		}
		assertEquals(1, views(content, BigAd.class).size());

		activity.showAdvert();
		activity.moveAdvertVertically(0);
		// The banner's parent gravity checked below is what these two moves, vertical 0 and
		// horizontal 2, produce.
		activity.moveAdvertHorizontally(2);
		idle();
		AdView banner = views(content, AdView.class).get(0);
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((RelativeLayout) banner.getParent()).getGravity());
		activity.hideAdvert();
		idle();
		assertTrue(views(content, AdView.class).isEmpty());
	}

	@Test
	public void advertFeedIsReadAtMostOnceADayAndKeptBetweenLaunches() throws IOException {
		// The first launch reads the default feed and stamps the time in the AVAds2 preferences.
		start();
		feed("other");
		// On the same day the stored feed is kept, so the new "other" slot is not read.
		ZombieActivity sameDay = start();
		assertTrue(sameDay.dynamicAdExists("promo"));
		assertFalse(sameDay.dynamicAdExists("other"));
		SharedPreferences stamp = sameDay.getSharedPreferences("AVAds2", 0);
		stamp.edit().putLong("last update", stamp.getLong("last update", 0) - 25 * 3600 * 1000).commit(); // a day later
		// With the stamp over a day old, the next launch reads the new feed.
		assertTrue(start().dynamicAdExists("other"));
	}

	@Test
	public void rateQuestionsToastAndOverlaysShowAndGo() {
		ZombieActivity activity = start();
		View content = activity.findViewById(android.R.id.content);
		Settings.level = 4;
		Settings.pack = 1;
		// The current level is marked not yet done before the level-complete question is asked.
		Settings.levelsDone[0][3] = false;
		activity.showLevelCompleteRateQuestion("Zombie Truck", "com.sytera.zombietruck");
		idle();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(asked).getMessage().toString().contains("Zombie Truck"));
		asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Cancel"
		idle();
		assertFalse(asked.isShowing());
		for (int opens = 0; opens < 4; opens++) { // asked on the fourth start
			// The first three showRateQuestion calls make no new dialog; the dialog from the
			// fourth is the one clicked below.
			assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
			activity.showRateQuestion("Zombie Truck", "com.sytera.zombietruck");
			idle();
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Ok"
		idle();
		// "Ok" opens the market page for the package that was passed in.
		assertEquals("market://details?id=com.sytera.zombietruck", shadowOf(activity).getNextStartedActivity().getDataString());
		AlertDialog rated = ShadowAlertDialog.getLatestAlertDialog();
		activity.showLevelCompleteRateQuestion("Zombie Truck", "com.sytera.zombietruck");
		idle();
		// Once the rating is accepted, the level-complete question shows no new dialog.
		assertSame(rated, ShadowAlertDialog.getLatestAlertDialog());

		activity.toastMessage("You got a new challenge!");
		assertEquals("You got a new challenge!", ShadowToast.getTextOfLatestToast());
		List<Integer> overlays = Arrays.asList(R.drawable.loading, R.drawable.howtoplay, com.sytera.R.drawable.splash);
		activity.showLoadingScreen();
		activity.showTutorialScreen();
		idle();
		// The loading and tutorial overlays are shown on top of the splash preloader.
		assertTrue(activity.showingPreloader() && images(content).containsAll(overlays));
		activity.hideLoadingScreen();
		activity.hideTutorialScreen();
		activity.removePreloader();
		idle();
		assertFalse(activity.showingPreloader());
		// Removing the preloader takes away every one of these overlays together.
		assertTrue(Collections.disjoint(images(content), overlays));
		activity.showPreLoader();
		idle();
		assertTrue(activity.showingPreloader() && images(content).contains(com.sytera.R.drawable.splash));
	}

	@Test
	public void soundsLoadPlayStopAndChangeVolume() {
		List<ShadowMediaPlayer> music = new ArrayList<ShadowMediaPlayer>();
		// Gives every media source 1000 ms of length and no preparation delay, so players can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects each player's shadow in creation order: index 0 is the first track, index 1 the
		// second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(shadow));
		SoundPlayer sound = start().getSound();
		sound.loadSounds();
		sound.playSound(1);
		sound.setPitch(0, 3, 1.5f);
		// These sound effect calls need only run without throwing.
		sound.stopEngine();
		sound.startBGM(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, music.get(0).getState());
		sound.startBGM(1);
		// Starting a second track pauses the first rather than releasing it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, music.get(1).getState());
		sound.endBGM();
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.get(1).getState());
		sound.resumeBGM();
		assertEquals(ShadowMediaPlayer.State.STARTED, music.get(1).getState());
		sound.setMusicVolume(0.5f);
		// A music setting of 0.5 reaches the first track as 0.3, so the setting is scaled before
		// MediaPlayer gets it.
		assertEquals(0.3f, music.get(0).getLeftVolume(), 1e-6);
		sound.setSfxVolume(0.4f);
		assertEquals(0.4f, Settings.soundEffectsVolume, 0);
	}

	/**
	 * Writes an advert feed with one active entry per slot, all showing title.png and linking to
	 * the same game, and points adfeed.url at it.
	 */
	private void feed(String... slots) throws IOException {
		String img = new File("res/drawable/title.png").toURI().toString();
		StringBuilder xml = new StringBuilder("<ads>");
		for (String slot : slots) {
			xml.append("<ad updatetime=\"1\" slotid=\"" + slot + "\" adurl=\"com.example.game\" imgurl=\"" + img
					+ "\" hd=\"true\" x=\"0.9\" y=\"0.15\" active=\"1\"/>");
		}
		File file = tmp.newFile();
		Files.write(file.toPath(), xml.append("</ads>").toString().getBytes(StandardCharsets.UTF_8));
		// The property outlives the test; each @Before replaces it with a fresh file.
		System.setProperty("adfeed.url", file.toURI().toString());
	}

	private static ZombieActivity start() {
		ZombieActivity activity = Robolectric.buildActivity(ZombieActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper each
	 * time; on timeout it returns quietly and the caller's assertion fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(Settings.PREFS_NAME, 0);
	}

	/**
	 * Counts unlocked packs 1 to 4 and owned trucks 1 to 9, skipping index 0; after purchase ids 0
	 * to 5 that is four packs plus trucks 1 and 2, giving 6.
	 */
	private static int unlocked() {
		int n = 0;
		for (int i = 1; i < 10; i++) {
			n += (i < 5 && Settings.packsUnlocked[i] ? 1 : 0) + (Settings.trucksOwned[i] ? 1 : 0);
		}
		return n;
	}

	/**
	 * Depth-first search of the view tree, the given view included, collecting every view of the
	 * type.
	 */
	private static <T> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	/**
	 * Collects the resource id each ImageView's drawable was created from, walking the whole tree
	 * depth-first.
	 */
	private static List<Integer> images(View view) {
		List<Integer> ids = new ArrayList<Integer>();
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			ids.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ids.addAll(images(((ViewGroup) view).getChildAt(i)));
		}
		return ids;
	}
}
