/*
 * Persists progress, options, purchases and social data in one private SharedPreferences file
 * named by Settings.PREFS_NAME, mirrored in static fields of Settings, ChallengeCheck,
 * ChallengeDescriptions and PackChallengeCheck. load copies each stored key into those fields,
 * using a default wherever a key is absent, then credits recorded in-app purchases and rewrites
 * pack and truck ownership. Each save method opens its own editor, writes one group of fields
 * under the key strings load reads, and commits. A key spelled or indexed differently between load
 * and its save silently reads back the default.
 */
package com.sytera.saveData;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.challenges.PackChallengeCheck;
import com.sytera.rage.Settings;

public class SaveData {

	/**
	 * The target arrays must already be allocated to at least the sizes looped over here, such as
	 * packAmount x LEVELS_PER_PACK, five packs and 6 x 30 x 3 ghost strings.
	 */
	public void load(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);

		PackChallengeCheck.MultiplayerWithFriends = prefs.getInt("SAVE_PACK_WITH_FRIENDS", 0);

		Settings.challengesReceived = prefs.getInt("SAVE_CHALLENGES_RECEIVED", 0);
		Settings.userID = prefs.getString(Settings.SAVE_USER_ID, "-1");
		Settings.gcm = prefs.getBoolean(Settings.SAVE_GCM_ID, false);
		// Physics and particles default to on unless Settings.smallScreen is already true, so
		// smallScreen must be set before load for that default to apply.
		Settings.physics = prefs.getBoolean("SAVE_PHYSICS", !Settings.smallScreen);
		Settings.particles = prefs.getBoolean("SAVE_PARTICLES", !Settings.smallScreen);
		Settings.soundEffectsVolume = prefs.getFloat("SAVE_SOUND_EFFECT_VOLUME", 1.0f);
		Settings.userName = prefs.getString("SAVE_USER_NAME", "You");
		Settings.musicVolume = prefs.getFloat("SAVE_MUSIC_VOLUME", 1.0f);
		Settings.multiplayerGamePlayed = prefs.getBoolean("SAVE_MULTIPLAYER_PLAYEDD", false);

		for (int i = 0; i < Settings.packAmount; i++) {
			for (int f = 0; f < Settings.LEVELS_PER_PACK; f++) {
				// The level index comes first and the pack second: level 2 of pack 0 reads
				// "2SAVE_LEVELS_DONEE0", the same shape savePersonalBest writes.
				Settings.levelsDone[i][f] = prefs.getBoolean(f + "SAVE_LEVELS_DONEE" + i, false);

			}
		}

		for (int i = 0; i < 5; i++) {

			// A fixed five entries, matching the loop in savePacksUnlocked.
			Settings.packsUnlocked[i] = prefs.getBoolean("SAVE_PACKS_UNLOCKED" + i, false);
		}

		for (int i = 0; i < Settings.packAmount; i++) {
			for (int f = 0; f < 3; f++) {
				// Pack index first and task index second, three tasks per pack; saveChallenges
				// writes the same shape.
				ChallengeDescriptions.challengesCompleted[i][f] = prefs.getBoolean(i + "SAVE_TRUCK_TASKS" + f, false);
			}
		}

		for (int i = 0; i < ChallengeCheck.challengesCompleted.length; i++) {
			ChallengeCheck.challengesCompleted[i] = prefs.getInt("SAVE_DEM_CHALLENGES_COMPLETED" + i, 0);
		}

		for (int pack = 0; pack < 6; pack++) {
			for (int f = 0; f < 30; f++) {
				// Each pack and level slot holds three strings under three key shapes, and absent
				// keys leave null; pack 1 level 4 reads "1saveGhost4", "saveGhost1a4" and
				// "saveGhost1b4".
				Settings.ghostStringArray[pack][f][0] = prefs.getString(pack + "saveGhost" + f, null);

				Settings.ghostStringArray[pack][f][1] = prefs.getString("saveGhost" + pack + "a" + f, null);
				Settings.ghostStringArray[pack][f][2] = prefs.getString("saveGhost" + pack + "b" + f, null);
			}
		}

		for (int level = 0; level < Settings.LEVELS_PER_PACK; level++) {
			for (int f = 0; f < Settings.packAmount; f++) {
				// personalBest is indexed [level][pack], the reverse of levelsDone;
				// "3SAVE_PERSONAL BEST1" is level 3 of pack 1.
				Settings.personalBest[level][f] = prefs.getFloat(level + "SAVE_PERSONAL BEST" + f, 0);
			}
		}

		// Starts at 1, so trucksOwned[0] is neither loaded nor saved here and keeps its in-memory
		// value.
		for (int i = 1; i < Settings.trucksOwned.length; i++) {
			Settings.trucksOwned[i] = prefs.getBoolean("SAVE_TRUCKS_OWNED" + i, false);
		}

		for (int pack = 0; pack < 6; pack++) {
			for (int i = 0; i < Settings.LEVELS_PER_PACK; i++) {
				Settings.levelScores[pack][i] = prefs.getInt(pack + "SAVE_LEVEL_SCORES" + i, 0);
			}
		}

		// load facebook stuff
		Settings.facebookID = prefs.getString("SAVE_FACEBOOK_ID", "");

		ChallengeCheck.itemsCrushed = prefs.getInt("SAVE_ITEMS_CRUSHED", 0);

		// Reads friend IDs at consecutive indices from 0 until the first missing key, with "fail"
		// as the sentinel, so a gap ends the scan; entries are appended to the list without
		// clearing it first.
		int i = 0;
		while (!prefs.getString("SAVE_FACEBOOK_FRIEND_IDS" + i, "fail").equals("fail")) {
			Settings.facebookFriendIDs.add(prefs.getString("SAVE_FACEBOOK_FRIEND_IDS" + i, "fail"));
			i++;
		}

		Settings.messagesPostedOnFacebook = prefs.getInt(Settings.SAVE_POSTED_FACEBOOK, 0);

		final SharedPreferences.Editor editor = prefs.edit();

		// manually redeem managed in-app purchases here

		if (prefs.getBoolean("MANAGEDINAPPpack2", false) && !prefs.getBoolean("PURCHASEDMANAGEDpack2", false)) {
			Settings.packsUnlocked[1] = true;
			editor.putBoolean("PURCHASEDMANAGEDpack2", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPpack3", false) && !prefs.getBoolean("PURCHASEDMANAGEDpack3", false)) {
			Settings.packsUnlocked[2] = true;
			editor.putBoolean("PURCHASEDMANAGEDpack3", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPpack4", false) && !prefs.getBoolean("PURCHASEDMANAGEDpack4", false)) {
			Settings.packsUnlocked[3] = true;
			editor.putBoolean("PURCHASEDMANAGEDpack4", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPpack5", false) && !prefs.getBoolean("PURCHASEDMANAGEDpack5", false)) {
			Settings.packsUnlocked[4] = true;
			editor.putBoolean("PURCHASEDMANAGEDpack5", true);

		}
		// Writes all five pack flags, including any granted just above, through a separate editor.
		savePacksUnlocked(context);

		// The truck purchases below map in order to trucksOwned indices 1 through 9.
		if (prefs.getBoolean("MANAGEDINAPPdoom", false) && !prefs.getBoolean("PURCHASEDMANAGEDdoom", false)) {
			Settings.trucksOwned[1] = true;
			editor.putBoolean("PURCHASEDMANAGEDdoom", true);

		}
		if (prefs.getBoolean("MANAGEDINAPPzombocalypse", false) && !prefs.getBoolean("PURCHASEDMANAGEDzombocalypse", false)) {
			Settings.trucksOwned[2] = true;

			editor.putBoolean("PURCHASEDMANAGEDzombocalypse", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPclawd", false) && !prefs.getBoolean("PURCHASEDMANAGEDclawd", false)) {
			Settings.trucksOwned[3] = true;
			editor.putBoolean("PURCHASEDMANAGEDclawd", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPsheriff", false) && !prefs.getBoolean("PURCHASEDMANAGEDsheriff", false)) {
			Settings.trucksOwned[4] = true;
			editor.putBoolean("PURCHASEDMANAGEDsheriff", true);

		}

		if (prefs.getBoolean("MANAGEDINAPPpaintrain", false) && !prefs.getBoolean("PURCHASEDMANAGEDpaintrain", false)) {
			Settings.trucksOwned[5] = true;
			editor.putBoolean("PURCHASEDMANAGEDpaintrain", true);
		}

		if (prefs.getBoolean("MANAGEDINAPPzbomb", false) && !prefs.getBoolean("PURCHASEDMANAGEDzbomb", false)) {
			Settings.trucksOwned[6] = true;
			editor.putBoolean("PURCHASEDMANAGEDzbomb", true);

		}
		if (prefs.getBoolean("MANAGEDINAPPbonecrusher", false) && !prefs.getBoolean("PURCHASEDMANAGEDbonecrusher", false)) {
			Settings.trucksOwned[7] = true;
			editor.putBoolean("PURCHASEDMANAGEDbonecrusher", true);

		}
		if (prefs.getBoolean("MANAGEDINAPPghostlygalleon", false) && !prefs.getBoolean("PURCHASEDMANAGEDghostlygalleon", false)) {
			Settings.trucksOwned[8] = true;
			editor.putBoolean("PURCHASEDMANAGEDghostlygalleon", true);

		}
		if (prefs.getBoolean("MANAGEDINAPPhellfire", false) && !prefs.getBoolean("PURCHASEDMANAGEDhellfire", false)) {
			Settings.trucksOwned[9] = true;
			editor.putBoolean("PURCHASEDMANAGEDhellfire", true);

		}

		// Persists the truck array, including any purchases granted above.
		saveTrucks(context);

	}

	/**
	 * Records only that the sku was bought; load turns the flag into ownership, so sku must equal
	 * one of the suffixes load checks, such as "pack3" or "doom".
	 */
	public void saveManagedInApp(final Context context, final String sku) {
		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("MANAGEDINAPP" + sku, true);
		editor.commit();
	}

	/**
	 * Stores the received count together with the friends counter that load reads from
	 * "SAVE_PACK_WITH_FRIENDS".
	 */
	public void saveChallengesReceived(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SAVE_CHALLENGES_RECEIVED", Settings.challengesReceived);
		editor.putInt("SAVE_PACK_WITH_FRIENDS", PackChallengeCheck.MultiplayerWithFriends);

		editor.commit();
	}

	public void savePacksUnlocked(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// packsUnlocked needs at least five elements for this loop and the one in load.
		for (int i = 0; i < 5; i++) {
			editor.putBoolean("SAVE_PACKS_UNLOCKED" + i, Settings.packsUnlocked[i]);
		}

		editor.commit();
	}

	public void saveTrucks(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Skips index 0, as load does.
		for (int i = 1; i < Settings.trucksOwned.length; i++) {
			editor.putBoolean("SAVE_TRUCKS_OWNED" + i, Settings.trucksOwned[i]);
		}

		editor.commit();
	}

	/**
	 * Writes the given id without updating Settings.facebookID, whereas saveUserID updates both.
	 */
	public void saveFacebook(final Context context, final String id) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString("SAVE_FACEBOOK_ID", id);

		editor.commit();
	}

	public void saveChallenges(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		for (int i = 0; i < Settings.packAmount; i++) {
			for (int f = 0; f < 3; f++) {
				editor.putBoolean(i + "SAVE_TRUCK_TASKS" + f, ChallengeDescriptions.challengesCompleted[i][f]);
			}
		}

		for (int i = 0; i < ChallengeCheck.challengesCompleted.length; i++) {
			editor.putInt("SAVE_DEM_CHALLENGES_COMPLETED" + i, ChallengeCheck.challengesCompleted[i]);
		}

		editor.commit();
	}

	/**
	 * Stores Settings.userName, which load defaults to "You" when absent.
	 */
	public void saveFacebookName(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString("SAVE_USER_NAME", Settings.userName);

		editor.commit();
	}

	/**
	 * Once these keys exist, the smallScreen-based defaults in load no longer apply.
	 */
	public void saveOptions(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("SAVE_PARTICLES", Settings.particles);
		editor.putBoolean("SAVE_PHYSICS", Settings.physics);
		editor.putFloat("SAVE_SOUND_EFFECT_VOLUME", Settings.soundEffectsVolume);
		editor.putFloat("SAVE_MUSIC_VOLUME", Settings.musicVolume);

		editor.commit();
	}

	/**
	 * The 6 x 30 bounds and all three key shapes must match load's ghost loop exactly.
	 */
	public void saveGhost(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		for (int i1 = 0; i1 < 6; i1++) {
			for (int f1 = 0; f1 < 30; f1++) {

				editor.putString(i1 + "saveGhost" + f1, Settings.ghostStringArray[i1][f1][0]);
				editor.putString("saveGhost" + i1 + "a" + f1, Settings.ghostStringArray[i1][f1][1]);
				editor.putString("saveGhost" + i1 + "b" + f1, Settings.ghostStringArray[i1][f1][2]);

			}
		}

		editor.commit();
	}

	public void saveScores(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		// The Facebook post counter is stored alongside the scores rather than by its own method.
		editor.putInt(Settings.SAVE_POSTED_FACEBOOK, Settings.messagesPostedOnFacebook);
		// This uses the same pack-then-i key pattern and 6x10 bounds as load.
		for (int pack = 0; pack < 6; pack++) {
			for (int i = 0; i < Settings.LEVELS_PER_PACK; i++) {
				editor.putInt(pack + "SAVE_LEVEL_SCORES" + i, Settings.levelScores[pack][i]);
			}
		}

		editor.commit();
	}

	/**
	 * Updates both the stored key and Settings.userID, so the in-memory value matches without
	 * another load.
	 */
	public void saveUserID(final Context context, final String userID) {
		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Settings.SAVE_USER_ID, userID);
		Settings.userID = userID;
		editor.commit();

	}

	/**
	 * Sets the flag to true only; load defaults it to false.
	 */
	public void saveGCMSaved(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Settings.SAVE_GCM_ID, true);
		Settings.gcm = true;
		editor.commit();

	}

	/**
	 * Settings.level and Settings.pack are used as 1-based: level 1 of pack 1 writes
	 * "0SAVE_PERSONAL BEST0" and personalBest[0][0], and a value of 0 would index -1 and throw.
	 */
	public void savePersonalBest(final float score, final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat((Settings.level - 1) + "SAVE_PERSONAL BEST" + (Settings.pack - 1), score);
		Settings.personalBest[Settings.level - 1][Settings.pack - 1] = score;

		// The whole levelsDone grid and itemsCrushed are written here; no other method in this
		// class writes them.
		for (int i = 0; i < Settings.packAmount; i++) {
			for (int f = 0; f < Settings.LEVELS_PER_PACK; f++) {

				editor.putBoolean(f + "SAVE_LEVELS_DONEE" + i, Settings.levelsDone[i][f]);

			}
		}

		editor.putInt("SAVE_ITEMS_CRUSHED", ChallengeCheck.itemsCrushed);

		editor.commit();
	}

	public void saveFacebookIds(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Index 0 upward matches load's contiguous scan; an empty list writes nothing.
		for (int i = 0; i < Settings.facebookFriendIDs.size(); i++) {

			editor.putString("SAVE_FACEBOOK_FRIEND_IDS" + (i), Settings.facebookFriendIDs.get(i));

		}

		editor.commit();
	}

	public void saveMultiplayerGame(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Settings.multiplayerGamePlayed is not updated here; only the stored flag changes.
		editor.putBoolean("SAVE_MULTIPLAYER_PLAYEDD", true);

		editor.commit();

	}

}
