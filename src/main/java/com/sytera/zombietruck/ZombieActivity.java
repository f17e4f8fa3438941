/*
 * Hosts the truck game on Android and answers the game's calls to the platform. Saving goes
 * synchronously to SaveData. Server and social calls run on new worker threads through
 * AsynchronousMethods or AndroidFacebook. Overlay images and rating prompts are posted to Handlers
 * so that view work happens on the thread that created them. onCreate builds the helpers (save,
 * asynchMeth, inApps, getJar, facebookInterface) that nearly every other method uses, so those
 * methods rely on it having run first. The lifecycle and activity-result callbacks forward to the
 * billing, GetJar and Facebook helpers.
 */
package com.sytera.zombietruck;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytera.activities.GdxActivity;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.androidinterface.GetJarInterface;
import com.sytera.facebook.AndroidFacebook;
import com.sytera.facebook.DelayedCode;
import com.sytera.facebook.FaceBookMessageCompletion;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.gdxutils.Entity;
import com.sytera.inappbilling.InAppBilling;
import com.sytera.libgdxparts.Game;
import com.sytera.multiplayer.AsynchronousMethods;
import com.sytera.notification.AlarmReceiver;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;
import com.sytera.saveData.SaveData;
import com.sytera.sound.SoundPlayer;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.google.android.gcm.GCMRegistrar;

import getjar.AndroidGetJar;

import java.util.Calendar;

public class ZombieActivity extends GdxActivity {

	/**
	 * Full-screen overlay images, built once in onCreate and reused: the show handlers add them to
	 * the layout and the hide handlers take them off again.
	 */
	private ImageView loading;
	private ImageView tutorial;

	/**
	 * Encoded path of the data URI that launched the activity; it stays null when the intent
	 * carries no data, and getFilepath hands it to the game as is.
	 */
	String filepath;

	private static String TAG = "GCMIntentService";
	private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Created late in onCreate; the worker threads below call it without a null check.
	 */
	private AsynchronousMethods asynchMeth;
	private SaveData save;

	AndroidGetJar getJar;
	private AndroidFacebook facebookInterface;

	/**
	 * Time of the last accepted loginCheck, in milliseconds; it throttles that method to one real
	 * check per 500 ms.
	 */
	long checkTime;

	InAppBilling inApps;

	// Schedules alarms for the AlarmReceiver one, two and five days from now
	public void setUpUpdates() {
		// Delays are counted in seconds: 60*60*24 = 86400 for one day, 172800 for two and 432000
		// for five, all well inside int range for the cast.
		Calendar cal = Calendar.getInstance();
		long time = 60 * 60 * 24;

		cal.add(Calendar.SECOND, (int) time);

		Intent intent = new Intent(this, AlarmReceiver.class);
		// FLAG_NO_CREATE only looks up an existing matching PendingIntent and yields null when
		// there is none, and only then is one created. All three alarms share one intent, so the
		// distinct request codes CODE, CODE2 and CODE3 are what keep them apart.
		PendingIntent sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Setting an alarm with a PendingIntent that already has one replaces it, so each launch
		// moves all three reminders forward from the current time. RTC alarms do not wake a
		// sleeping device.
		am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);

		cal = Calendar.getInstance();
		time = 60 * 60 * 24 * 2;

		cal.add(Calendar.SECOND, (int) time);

		sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE2, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager ams = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		ams.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);

		cal = Calendar.getInstance();
		time = 60 * 60 * 24 * 5;

		cal.add(Calendar.SECOND, (int) time);

		sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE3, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getBroadcast(this, AlarmReceiver.CODE3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		AlarmManager amd = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		amd.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
	}

	@Override
	public void showLevelCompleteRateQuestion(String title, String packageString) {

		// The editor is committed without changes; the only value used is the "rated" flag.
		SharedPreferences settings = this.getSharedPreferences("AVAds", Context.MODE_PRIVATE);
		boolean rated = settings.getBoolean("rated", false);
		SharedPreferences.Editor editor = settings.edit();
		editor.commit();

		// Asks only right after level 4 of pack 1 is finished, while levelsDone[0][3] is still
		// false, so only the first completion counts, and only if the user has not already rated.
		if (Settings.level == 4 && Settings.pack == 1 && Settings.levelsDone[0][3] == false && rated == false) {
			Message m = rateHandler.obtainMessage();

			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("packageString", packageString);
			m.setData(bundle);

			rateHandler.sendMessage(m);
		}
	}

	/**
	 * Created while the activity is constructed, so messages run on that thread's looper. It
	 * unpacks the title and package sent by showLevelCompleteRateQuestion and passes them to
	 * makeRate.
	 */
	private final Handler rateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String title = msg.getData().getString("title");
			String packageString = msg.getData().getString("packageString");

			makeRate(title, packageString);
		}
	};

	@Override
	protected String getDynamicLink() {
		return System.getProperty("adfeed.url", "http://games.example/a/ad/50031");
	}

	@Override
	public void saveManagedInApp(String productID) {
		save.saveManagedInApp(this, productID);
	}

	@Override
	public void saveInApp(String key) {

	}

	@Override
	public void restorePurchases() {

	}

	@Override
	public void saveChallengesReceived() {
		save.saveChallengesReceived(this);
	}

	@Override
	public void updateChallenges(Entity mainBack) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1002036458);
	}

	@Override
	protected String getAdWhirlKey() {
		return "YOUR_ADWHIRL_KEY";
	}

	@Override
	protected SoundPlayer getSound() {
		return new AndroidSound(getApplicationContext());
	}

	@Override
	public void checkServer(Game game) {
		checkServerAsynch(game);
	}

	/**
	 * The server check and the login both run off the calling thread. Login happens only when the
	 * check returns true, and logInAsynch then starts a second thread for it.
	 */
	public void checkServerAsynch(final Game game) {
		new Thread(new Runnable() {
			public void run() {
				if (asynchMeth.checkServer()) {
					logInAsynch(game);
				}
			}
		}).start();
	}

	@Override
	public void login(Game game) {
		logInAsynch(game);
	}

	@Override
	public void login() {

	}

	@Override
	public void postChallengerScore() {

		asynchMeth.postChallengerScore("1");

	}

	public void logInAsynch(final Game game) {
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.login(ZombieActivity.this, game);
			}
		}).start();
	}

	@Override
	public boolean useGL2() {
		return true;
	}

	@Override
	public void replyToChallenge(String challengeID, String iterations) {
		asynchMeth.replyToChallenge(challengeID, iterations);
	}

	@Override
	public void getChallenges(Entity mainBack) {

		// The parameter is copied to a final local so the anonymous Runnable can capture it.
		final Entity holder = mainBack;
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.getChallenges(Settings.userID, holder);
			}
		}).start();
	}

	@Override
	public void getAllFacebookFriends(Entity mainBack, final Game game) {
		final Entity holder = mainBack;
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.getFacebookFriends(holder, game);
			}
		}).start();
	}

	@Override
	public void updateAsynchScreen(float dt, OrthographicCamera cam, Game game, boolean truckUnlock, boolean buttonTouched) {
		// The update is skipped entirely while no camera exists.
		if (cam != null) {

			asynchMeth.update(dt, cam, game, truckUnlock, buttonTouched);
		}

	}

	@Override
	public void challenge() {
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.sendChallenge();
			}
		}).start();
	}

	@Override
	public void saveChallenges() {
		save.saveChallenges(this);
	}

	@Override
	public void getChallengee() {
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.getChallengee();
			}
		}).start();
	}

	@Override
	public GetJarInterface getGetJarPay() {

		return getJar;
	}

	@Override
	public void saveFacebook(String facebookId) {
		save.saveFacebook(this, facebookId);

	}

	@Override
	public void getFacebookChallengee() {
		// Does the same call as getChallengee.
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.getChallengee();
			}
		}).start();

	}

	@Override
	public void savePacksUnlocked() {
		save.savePacksUnlocked(this);

	}

	@Override
	public void saveUserId(String id) {
		save.saveUserID(this, id);

	}

	@Override
	public boolean isOnline() {

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the intent has no data URI, getEncodedPath is called on null and the exception is
		// swallowed, leaving filepath null.
		try {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			filepath = uri.getEncodedPath();
		} catch (Exception e) {

		}

		facebookInterface = new AndroidFacebook(this);
		getJar = new AndroidGetJar(this, game);

		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the same notification id that updateChallenges cancels, so a pending notice
			// goes away once the app opens.
			mNotificationManager.cancel(1002036458);
		} catch (Exception e) {

		}

		// Unlike the blocks around them, these checks are not inside a try, so a failing check
		// ends onCreate here.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device is not registered yet. Registration completes
		// asynchronously, and loginCheck picks the id up later.
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			Log.v(TAG, "Already registered");
		}

		inApps = new InAppBilling();

		inApps.onCreate(this, game);
		// Starting the clock here makes any loginCheck within the first 500 ms return false.
		checkTime = System.currentTimeMillis();

		Display display = getWindowManager().getDefaultDisplay();
		int ht = display.getHeight();
		int wt = display.getWidth();

		// Tested on the longer side, as the screen is always landscape: 480x320 counts as small
		// whichever way it is reported, 800x480 does not.
		if (Math.max(wt, ht) < 500) {

			Settings.smallScreen = true;
		}

		// Swaps so wt is always the longer side: a portrait report of 480 wide by 800 high becomes
		// wt 800, ht 480.
		if (ht > wt) {
			int temp = ht;
			ht = wt;
			wt = temp;
		}

		loading = new ImageView(getApplicationContext());
		loading.setImageResource(R.drawable.loading);
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.FILL_PARENT, android.widget.FrameLayout.LayoutParams.FILL_PARENT);
		loading.setLayoutParams(params);
		// Equal minimum and maximum sizes, together with FIT_XY, stretch the image to exactly the
		// landscape screen.
		loading.setMinimumHeight(ht);
		loading.setMinimumWidth(wt);
		loading.setMaxHeight(ht);
		loading.setMaxWidth(wt);
		loading.setScaleType(ImageView.ScaleType.FIT_XY);

		tutorial = new ImageView(getApplicationContext());
		tutorial.setImageResource(R.drawable.howtoplay);
		android.widget.FrameLayout.LayoutParams tutorialParams = new FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.FILL_PARENT, android.widget.FrameLayout.LayoutParams.FILL_PARENT);
		tutorial.setLayoutParams(tutorialParams);

		tutorial.setMinimumHeight(ht);
		tutorial.setMinimumWidth(wt);
		tutorial.setMaxHeight(ht);
		tutorial.setMaxWidth(wt);
		tutorial.setScaleType(ImageView.ScaleType.FIT_XY);

		asynchMeth = new AsynchronousMethods(this);

		// Saved data is loaded before the alarms are scheduled, and after every other helper
		// exists.
		save = new SaveData();
		save.load(this);
		setUpUpdates();
	}

	@Override
	public void sendToFriend(final String caption, final String body, final DelayedCode code) {

		// Facebook sends run on a worker thread; the DelayedCode is handed through to
		// AndroidFacebook unchanged.
		new Thread(new Runnable() {
			public void run() {
				facebookInterface.sendToFriend(caption, body, code);
			}
		}).start();

	}

	@Override
	public void addFacebookId(final String id, final Game game) {

		new Thread(new Runnable() {
			public void run() {
				asynchMeth.addFacebookId(id, game);
			}
		}).start();
	}

	@Override
	public void autoRemoveChallenge(final String challengeID) {
		new Thread(new Runnable() {
			public void run() {
				asynchMeth.autoDeleteChallenge(challengeID);
			}
		}).start();

	}

	@Override
	public void sendFacebookMessage(final String caption, final String caption2, final String body) {

		new Thread(new Runnable() {
			public void run() {
				// Both completion callbacks are empty, so callers learn nothing about success or
				// failure.
				facebookInterface.postMessage(caption, caption2, body, "https://google.com",
						"https://raw.github.com/fbsamples/ios-3.x-howtos/master/Images/iossdk_logo.png", new FaceBookMessageCompletion() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
							}
						});
			}
		}).start();
	}

	@Override
	public void showLoadingScreen() {
		// Routed through a Handler so that any thread may call it, while the view change itself
		// runs on the handler's thread.
		Message m = showLoadingHandler.obtainMessage();

		showLoadingHandler.sendMessage(m);
	}

	@Override
	public void showTutorialScreen() {
		Message m = showTutorialHandler.obtainMessage();

		showTutorialHandler.sendMessage(m);
	}

	private final Handler showLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The image is detached first because adding a view that already has a parent throws.
			// Showing twice therefore leaves a single copy.
			try {
				layout.removeView(loading);
			} catch (Exception e) {

			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Replaces the full-screen params set in onCreate with centered wrap-content
			// RelativeLayout params, which the layout needs when it adds the view.
			loading.setLayoutParams(params);
			layout.addView(loading);
		}
	};

	private final Handler showTutorialHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				layout.removeView(tutorial);
			} catch (Exception e) {

			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			tutorial.setLayoutParams(params);
			layout.addView(tutorial);
		}
	};

	@Override
	public void hideTutorialScreen() {
		Message m = removeTutorialHandler.obtainMessage();

		removeTutorialHandler.sendMessage(m);
	}

	@Override
	public void hideLoadingScreen() {
		Message m = removeLoadingHandler.obtainMessage();

		removeLoadingHandler.sendMessage(m);
	}

	private final Handler removeTutorialHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The parent check makes hiding a screen that isn't showing do nothing.
			if (tutorial.getParent() != null) {
				layout.removeView(tutorial);
			}
		}
	};

	private final Handler removeLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading.getParent() != null) {
				layout.removeView(loading);
			}
		}
	};

	@Override
	protected Game getGame(SoundPlayer sound) {
		return new BikeGame(this, sound);
	}

	@Override
	protected boolean usesCompas() {
		return false;
	}

	@Override
	protected boolean usesAccelerometer() {
		return true;
	}

	@Override
	public void makePurchase(int id) {
		// Maps menu indices 0 to 12 onto store product ids, for example 4 to "doom" and 12 to
		// "hellfire"; any other id buys nothing.
		if (id == 0) {
			inApps.BuyItem("pack2");
		} else if (id == 1) {
			inApps.BuyItem("pack3");
		} else if (id == 2) {
			inApps.BuyItem("pack4");
		} else if (id == 3) {
			inApps.BuyItem("pack5");
		} else if (id == 4) {
			inApps.BuyItem("doom");
		} else if (id == 5) {
			inApps.BuyItem("zombocalypse");
		} else if (id == 6) {
			inApps.BuyItem("clawd");
		} else if (id == 7) {
			inApps.BuyItem("sheriff");
		} else if (id == 8) {
			inApps.BuyItem("paintrain");
		} else if (id == 9) {
			inApps.BuyItem("zbomb");
		} else if (id == 10) {
			inApps.BuyItem("bonecrusher");
		} else if (id == 11) {
			inApps.BuyItem("ghostlygalleon");
		} else if (id == 12) {
			inApps.BuyItem("hellfire");
		}
	}

	@Override
	public String getFilepath() {
		return filepath;
	}

	@Override
	public FacebookV3Interface getFacebook() {
		return facebookInterface;
	}

	@Override
	public void setUserName(final String userName) {

		// The name is stored and saved locally first, then the server alias is changed on a worker
		// thread, so local state is updated even if the network call fails.
		Settings.userName = userName;

		save.saveFacebookName(this);

		new Thread(new Runnable() {
			public void run() {
				asynchMeth.editAlias(userName);
			}
		}).start();

	}

	@Override
	protected void makeInApp() {

	}

	@Override
	public boolean isLandscape() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
		getJar.onStart();
		facebookInterface.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		facebookInterface.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing gets the result first, and the superclass sees it only when billing did not
		// claim it. GetJar and Facebook always receive it, whoever claimed it.
		if (!inApps.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		getJar.onActivityResult(requestCode, resultCode, data);
		facebookInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean loginCheck() {
		// A call within 500 ms of the last accepted one returns false. For example, a call 200 ms
		// later is refused without reading the registration id.
		boolean proceed = true;
		if (System.currentTimeMillis() - checkTime > 500) {
			checkTime = System.currentTimeMillis();

			String finalregId = "";
			try {
				// When the lookup throws, finalregId stays empty and the method returns false.
				finalregId = GCMRegistrar.getRegistrationId(this);

				Settings.regId = finalregId;
			} catch (Exception E) {

			}
			// The first time a non-empty id appears while Settings.gcm is false, it is persisted.
			// A non-empty id with gcm already set also proceeds, while an empty id blocks.
			if (Settings.gcm == false && finalregId.equals("") == false) {

				try {

					save.saveGCMSaved(this);
				} catch (Exception e) {

				}

				proceed = true;
			} else if (finalregId.equals("")) {
				proceed = false;
			}
		} else {
			proceed = false;
		}
		return proceed;
	}

	@Override
	public void toastMessage(final String string) {
		final ZombieActivity activity = this;
		// Toasts need the UI thread, and this method is called from worker threads, so the toast
		// is posted there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void refreshChallenges(Entity main) {
		asynchMeth.refresh(main);

	}

	@Override
	public void showDialog(final String title, final String body, final DialogMethods methods) {

	}

	@Override
	public void saveGhost() {
		save.saveGhost(this);
	}

	@Override
	public void saveScore() {
		save.saveScores(this);

	}

	@Override
	public void saveOptions() {
		save.saveOptions(this);
	}

	@Override
	public void saveTrucksOwned() {
		save.saveTrucks(this);
	}

	@Override
	public void savePersonalBest(float timeSaved) {
		save.savePersonalBest(timeSaved, this);
	}

	@Override
	public TwitterInterface getTwitter() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inApps.onDestroy();
	}

	@Override
	public void saveFacebookIds() {
		save.saveFacebookIds(this);
	}

	@Override
	public int updateResult(String shapeName) {

		return 0;
	}

	@Override
	public void adClicked(String packageString) {

		// The market URI opens the store page for the given package; NEW_TASK lets it start as its
		// own task.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageString));
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(myIntent);
	}

	@Override
	public int getAdvertHeight() {
		if (adWhirlAd != null) {
			Display display = getWindowManager().getDefaultDisplay();
			// Scales the ad's pixel height to a 480-unit display height. For example, on a
			// 960-pixel-high display a 100-pixel ad gives a ratio of 0.5 and a height of 50. A
			// height of 0 from an ad not laid out yet falls back to 80.
			float ratio = 480f / display.getHeight();
			int height = (int) (adWhirlAd.getHeight() * ratio);
			if (height == 0) {
				return 80;
			}
			return height;
		} else {
			return 80;
		}
	}

	@Override
	public void saveMultiplayerGamePlayed() {
		save.saveMultiplayerGame(this);

	}

}
