/*
 * Holds the game's global state as public static fields that screens and entities read and write
 * directly, and keeps part of it across runs in the libGDX Preferences store named "RAGE". Star
 * ratings go to that store one level at a time through getLevelStars and setLevelStars, and the
 * setter flushes at once. save writes the chosen truck, the two purchase flags, the open count and
 * the volume, physics and particle options, and load reads those same keys back, so those fields
 * reflect stored values only after load has run.
 */
package com.sytera.rage;

import com.sytera.math.Point;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

public class Settings {

    public static final float BARREL_RAGE = 5;
    public static final float SMASH_RAGE = 5;
    public static final float CRUSH_RAGE = 5;
    public static final float PERSON_RAGE = 5;

    public static int backWheelX = 0;
    public static int backWheelY = 0;
    public static int frontWheelX = 0;
    public static int frontWheelY = 0;
    
    public static final int packAmount = 5;
    public static final int LEVELS_PER_PACK = 10;

    public static int score = 0;
    public static int truckStartedWith = 0;
    public static int packUnlocked = -1;

    public static int messagesPostedOnFacebook = 0;
    public static String SAVE_POSTED_FACEBOOK = "SAVE_POSTED_FACEBOOK";

    public static boolean multiplayerUnlocked = false;

    public static int challengesReceived = 0;

    /**
     * Sized from the two constants above, 5 packs by 10 levels, so levelsDone[p][l] is valid for p
     * in 0..4 and l in 0..9 and any index outside that throws.
     */
    public static boolean[][] levelsDone = new boolean[packAmount][LEVELS_PER_PACK];
    /**
     * Holds packAmount + 1 entries, six, one more than levelsDone has rows.
     */
    public static boolean[] packsUnlocked = new boolean[packAmount + 1];

    public static int wins = 0;
    public static int losses = 0;

    public static int slideTo = 900;

    /**
     * Initialised from slideTo, so both start at 900.
     */
    public static float slide = slideTo;

    public static int zombieAmount = 0;
    public static int smashableAmount = 0;

    public static float soundEffectsVolume = 1;
    public static float musicVolume = 1;
    public static boolean smallScreen = false,physics = true,particles = true;

    /**
     * PACK2 to PACK5 hold 0 to 3, so each constant equals the number in its name minus 2.
     */
    public final static int PACK2 = 0;
    public final static int PACK3 = 1;
    public final static int PACK4 = 2;
    public final static int PACK5 = 3;
    /**
     * With DOOM and the truck constants below, these fill 4 through 12 with each value used once,
     * continuing after PACK5 at 3.
     */
    public final static int ZOMBOCALYPSE = 5;

    public final static int CLAWD = 6;
    public final static int SHERIFF = 7;
    public final static int DOOM = 4;
    public final static int PAINTRAIN = 8;
    public final static int ZBOMB = 9;
    public final static int BONECRUSHER = 10;
    public final static int GHOSTLY = 11;
    public final static int HELLFIRE = 12;


    /**
     * Ten names; index i lines up with trucksOwned[i], so adding a truck means growing both arrays
     * to the same length.
     */
    public static final String[] TRUCK_LOOKUP = new String[]{
            "truckNewestest", "beetle body", "tank", "crab001","cowboy truck", "loco engine", "zbomb","bone truck","ghost ship scaled","flame car (new)001"
    };
    /**
     * Only index 0, the first name in TRUCK_LOOKUP, starts owned.
     */
    public static boolean[] trucksOwned = new boolean[]{true, false, false, false, false, false, false, false, false, false};

    public static final String SAVE_LEVELS_DONE = "SAVE_LEVELS_DONEE";

    public static final String SAVE_TRUCKS_OWNED = "SAVE_TRUCKS_OWNED";
    public static final String SAVE_PACKS_UNLOCKED = "SAVE_PACKS_UNLOCKED";
    public static final String SAVE_LEVEL_SCORES = "SAVE_LEVEL_SCORES";
    public static final String SAVE_PERSONAL_BEST = "SAVE_PERSONAL BEST";
    public static final String SAVE_CHALLENGES_RECEIVED = "SAVE_CHALLENGES_RECEIVED";
    public static final String SAVE_MUSIC_VOLUME = "SAVE_MUSIC_VOLUME";
    public static final String SAVE_SOUND_EFFECT_VOLUME = "SAVE_SOUND_EFFECT_VOLUME";
    public static final String SAVE_PHYSICS = "SAVE_PHYSICS";
    public static final String SAVE_PARTICLES = "SAVE_PARTICLES";
    public static final String SAVE_GHOST = "saveGhost";

    public static int timeTaken = 0;

    public static final String truck2PurchaseCode = "rage_truck_super_truck";
    public static final String truck3PurchaseCode = "rage_truck_american_truck";

    /**
     * A 6 by 30 by 3 grid of strings, every slot null until something assigns it.
     */
    public static String[][][] ghostStringArray = new String[6][30][3];
    /**
     * Ten rows of six floats, all starting at 0.
     */
    public static float[][] personalBest = new float[10][6];
    public static int zombiesHit = 0;
    public static int multiplayerScore = 0;

    public static int[] ghostPos = new int[2];
    /**
     * Two accumulators starting at 0, the same count as the two slots of ghostPos.
     */
    public static float[] accumTime = new float[]{0, 0};

    public static String savedGhostString = "";

    public static long updateTime = 0, time = 0, previousTime;

    public static String ghostString = "";
    public static String previousGhost1 = "", previousGhost2 = "";

    public static String userID = "-1";

    public static String SAVE_USER_ID = "SAVE_USER_ID";

    public static String PREFS_NAME = "ZOMBIE_TRUCK_PREFS";

    public static boolean loadedChallenges = false;

    public static String regId = "";

    public static boolean gcm = false;

    public static String SAVE_GCM_ID = "SAVE_GCM_ID";

    public static boolean checkForMore = false;
    public static boolean updating = false;

    public static String challengeeId = "";

    public static boolean finishedChallenge = false;
    public static boolean challengee = false;

    public static String currentGameID = "";

    /**
     * The checkpoint starts at the origin and is not passed; GenericPopup sets checkpointPassed
     * back to false each time its OK button advances the level.
     */
    public static Point checkpoint = new Point(0, 0);
    public static boolean checkpointPassed = false;

    /**
     * GenericPopup clears both hit lists whenever its OK button advances the level, so hits from
     * one level do not carry into the next.
     */
    public static ArrayList<Integer> zombiesHitArray = new ArrayList<Integer>();
    public static ArrayList<Integer> smashableHitArray = new ArrayList<Integer>();

    public static int nextAdvert = 0;

    public static boolean purchasedTruck3 = false;

    /**
     * Reads under a key built from both numbers, e.g. pack 2, level 3 gives "level3,pack2"; a
     * level never written returns 0.
     */
    public static int getLevelStars(int pack, int level) {
        Preferences pref = Gdx.app.getPreferences("RAGE");
        return (pref.getInteger("level" + level + ",pack" + pack, 0));
    }

    /**
     * Uses the same key scheme as getLevelStars and flushes immediately, so the rating is
     * persisted even if save is never called.
     */
    public static void setLevelStars(int pack, int level, int stars) {
        Preferences pref = Gdx.app.getPreferences("RAGE");
        pref.putInteger("level" + level + ",pack" + pack, stars);
        pref.flush();
    }

    public static boolean shownTruckBuy = false;

    /**
     * Persists truck, the two purchase flags, timesOpened and the settings screen's options.
     */
    public static void save() {
        // The final flush commits all the puts to storage; without it the values may not be
        // persisted.
        Preferences pref = Gdx.app.getPreferences("RAGE");
        pref.putInteger("truck", truck);
        pref.putBoolean("purchasedTruck2", purchasedTruck2);
        pref.putBoolean("purchasedTruck3", purchasedTruck3);
        pref.putInteger("timesOpened", timesOpened);
        pref.putFloat(SAVE_MUSIC_VOLUME, musicVolume);
        pref.putFloat(SAVE_SOUND_EFFECT_VOLUME, soundEffectsVolume);
        pref.putBoolean(SAVE_PHYSICS, physics);
        pref.putBoolean(SAVE_PARTICLES, particles);
        pref.flush();
    }

    /**
     * The four option keys fall back to the fields' current values, so on a first run the
     * initializers stay (volumes 1, physics and particles on); truck falls back to 1, replacing
     * its initializer of 7.
     */
    public static void load() {
        Preferences pref = Gdx.app.getPreferences("RAGE");
        truck = pref.getInteger("truck", 1);
        purchasedTruck2 = pref.getBoolean("purchasedTruck2", false);
        purchasedTruck3 = pref.getBoolean("purchasedTruck3", false);
        timesOpened = pref.getInteger("timesOpened", 0);
        musicVolume = pref.getFloat(SAVE_MUSIC_VOLUME, musicVolume);
        soundEffectsVolume = pref.getFloat(SAVE_SOUND_EFFECT_VOLUME, soundEffectsVolume);
        physics = pref.getBoolean(SAVE_PHYSICS, physics);
        particles = pref.getBoolean(SAVE_PARTICLES, particles);
    }

    public static int timesOpened = 0;


    public static float scale = 1;

    public static int crashes = 0;
    public static int[] CRASH_BUYS = new int[]{4, 12, 20};

    public static float heartRate = 1f;

    public static boolean fallen = false;

    /**
     * Counts from 1; GenericPopup increments it and treats 11 or more as past the last of the
     * LEVELS_PER_PACK levels.
     */
    public static int level = 1;
    public static int pack = 1;
    /**
     * Starts at 7, but load replaces it with the stored value, or 1 when nothing is stored.
     */
    public static int truck = 7;
    public static float rage = 0;
    public static boolean isMultiplayer = false;

    public static boolean purchasedTruck2 = false;

    public static int finishes = 0;

    public static boolean challenged = false;
    public static String screenFrom = "game";

    public static String opponentName = "Opponent O";

    /**
     * Six rows of ten ints, all 0, one row more than packAmount.
     */
    public static int[][] levelScores = new int[][]{new int[10], new int[10], new int[10], new int[10], new int[10], new int[10]};

    public static boolean go = false;

    public static float versionNumber = 1.0f;

    public static float yourGhostTime, opponentGhostTime;

    public static String previousGhost = "";

    public static boolean replyingToChallenge = false;
    public static boolean postingAChallenge = false;

    public static long timeToBeat = 0;

    public static boolean replayingGhosts = false;

    public static int nextLevel = 0;

    public static boolean winner = false;

    public static boolean loggedIn = false;

    public static String multiplayerGhostString = "";

    public static String facebookID = "";

    public static boolean isFromFacebook = false;

    public static String iterations = "";

    public static boolean resetFacebook = false;

    public static int smashablesHit = 0;

    public static boolean finishedGettingChallenges = false;
    public static boolean finishedChallenging = false;

    public static String opponentFacebookId = "";

    public static String userName = "You";

    public static boolean friendInvited = false;

    //MULTIPLAYER STUFF

    public static int overallWins = 0, overallMultiplayerScore = 0;

    public static int livesLeft = 3;

    public static boolean challengeResponse = false;

    public static ArrayList<String> facebookFriendIDs = new ArrayList<String>();

    public static long levelTime = 0;
    public static int levelDeaths = 0;

    public static boolean startTruck = false;
    public static boolean multiplayerGamePlayed;
    public static int multiplayerLevelCount;
    public static int shownTruck = -1;
}
