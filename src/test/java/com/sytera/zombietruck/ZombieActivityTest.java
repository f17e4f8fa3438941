package com.sytera.zombietruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;
import com.sytera.rage.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZombieActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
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

	@Test
	public void onCreateSetsUpTheFrontEndAndTheActivityPausesResumesAndFinishes() {
		SharedPreferences saves = RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0);
		saves.edit().putString(Settings.SAVE_USER_ID, "42").commit();

		ActivityController<ZombieActivity> controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		ZombieActivity activity = controller.get();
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
		assertEquals(3, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

		activity.showAdvert();
		activity.showLoadingScreen();
		activity.showTutorialScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find(content, AdView.class));
		assertTrue(images(content).contains(R.drawable.loading));
		assertTrue(images(content).contains(R.drawable.howtoplay));
		activity.hideLoadingScreen();
		activity.removePreloader();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(images(content).contains(R.drawable.loading));
		assertFalse(activity.showingPreloader());

		controller.pause().resume();
		activity.finish();
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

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

	private static boolean find(View view, Class<?> type) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), type)) {
				return true;
			}
		}
		return type.isInstance(view);
	}
}
