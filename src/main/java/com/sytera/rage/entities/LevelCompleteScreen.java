/*
 * Builds and runs the end-of-level results panel. The constructor lays out every sprite and text
 * relative to the back panel, and show() attaches them to a parent entity. show() also records
 * completion, best score and pack or truck unlocks in Settings, then picks at most one follow-up
 * popup, or an advert. Each frame, update() counts the zombie, object and time readouts up to the
 * totals show() stored, and only then fills the points bar and score. show() must therefore run
 * before update().
 */
package com.sytera.rage.entities;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.score.CheckScores;
import com.sytera.sound.SoundPlayer;
import com.sytera.text.AVTextObject;
import com.sytera.useful.AVColourChangeTextObject;

public class LevelCompleteScreen {

    private final AVSprite back;
    private final AVSprite title;
    private final AVSprite zombieIcon;
    private final AVSprite objectIcon;
    private final AVSprite timeIcon;
    private final AVSprite targetTimeIcon;
    private final AVSprite pointsBarBack;
    private final AVSprite pointsBarGreen;
    private final AVSprite pointsBarShine;
    private final AVSprite pointsBarOverlay;

    private final AVSprite playButton;
    private final AVSprite retryButton;
    private final AVSprite levelSelect;

    private final AVTextObject zombieText;
    private final AVTextObject objectText;
    private final AVTextObject timeText;
    private final AVTextObject totalTime;
    private final AVTextObject totalScore;
    private final AVColourChangeTextObject personalBest;
    float time;
    float zombieCount;
    float timeCount;
    float objects;
    float objectCount;
    float zombies;
    float barScale;
    float scoreCount;
    int truckUnlocked = -1;
    int scaleTo = 0;
    boolean adShown = false;
    boolean checkPack5 = false;
    int score = 0;
    boolean updateBar = false;
    CheckScores checkScores;

    /**
     * Everything is placed relative to the back panel, which is centred horizontally at x =
     * -width/2 and hangs 10 units below the top edge, so the coordinate origin is the screen
     * centre. The button y set here is replaced by show() and update().
     */
    public LevelCompleteScreen(float advertHeight, SoundPlayer soundPlayer) {
        title = new AVSprite(Assets.titleSheet.getTextureRegion("assetes-to-cut-flattend_29"));
        back = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
        back.setPosition(-back.getWidth() / 2, Game.getScreenHeight() / 2 - back.getHeight() - 10);

        playButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0005_Layer-7"));
        retryButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0004_Layer-6"));
        levelSelect = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0003_Layer-5"));

        retryButton.setPosition(-retryButton.getWidth() / 2, back.getY() + 50);
        // The level-select button sits left of the retry button and the play button right of it,
        // each with a 200-unit gap term in its x.
        levelSelect.setPosition(retryButton.getX() - levelSelect.getWidth() - 200, back.getY() + 50);
        playButton.setPosition(retryButton.getX() + playButton.getWidth() + 200, back.getY() + 50);

        zombieIcon = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0004_zombie-head-icon"));
        objectIcon = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0005_objects-icon"));
        timeIcon = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0006_stop-watch"));
        targetTimeIcon = new AVSprite(Assets.shop.getTextureRegion("stop-watch-target4"));

        pointsBarBack = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0003_Rounded-Rectangle-1-copy"));
        pointsBarBack.setPosition(back.getX() + 30, back.getY() + 270);
        title.setPosition(pointsBarBack.getX() + pointsBarBack.getWidth() / 2 - title.getWidth() / 2, back.getY() + back.getHeight() - title.getHeight() - 10);

        timeIcon.setPosition(pointsBarBack.getX(), pointsBarBack.getY() - 65);
        zombieIcon.setScale(.9f);
        objectIcon.setScale(.9f);
        timeIcon.setScale(.9f);
        targetTimeIcon.setScale(.9f);
        pointsBarBack.setScaleY(1.2f);
        targetTimeIcon.setPosition(timeIcon.getX() + 300, pointsBarBack.getY() - 65);
        zombieIcon.setPosition(timeIcon.getX(), timeIcon.getY() - 65);
        objectIcon.setPosition(targetTimeIcon.getX(), timeIcon.getY() - 65);


        pointsBarGreen = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0002_Rounded-Rectangle-2-copy"));
        pointsBarGreen.setScaleY(1.2f);
        pointsBarGreen.setPosition(pointsBarBack.getX() + 5, pointsBarBack.getY() + 4);
        // show() resets this scale to 0 before the bar animates, so this starting value is never
        // what the finished panel shows.
        pointsBarGreen.setScaleX(100);

        pointsBarShine = new AVSprite(Assets.shop.getTextureRegion("shine"));
        pointsBarShine.setPosition(pointsBarBack.getX() + 6, pointsBarBack.getY() + 3);
        pointsBarShine.setScaleY(1.2f);

        pointsBarOverlay = new AVSprite(Assets.shop.getTextureRegion("GREEN-BAR_0000_bar-border-mask"));
        pointsBarOverlay.setPosition(pointsBarBack.getX(), pointsBarBack.getY() + 0);
        pointsBarOverlay.setScaleY(1.2f);
        zombieText = new AVTextObject(Assets.multiplayerFont, "lol");
        personalBest = new AVColourChangeTextObject(Assets.multiplayerFont, "Personal Best: ", 0.01f);
        // Only a provisional position; show() recentres this text over the bar after setting its
        // real text and scale.
        personalBest.setPosition(-personalBest.getWidth() / 2, pointsBarBack.getY() + 40);
        zombieText.setPosition(zombieIcon.getX() + zombieIcon.getWidth() + 5, zombieIcon.getY() + 10);
        zombieText.setScale(.8f);

        objectText = new AVTextObject(Assets.multiplayerFont, "lol");
        objectText.setScale(.8f);
        objectText.setPosition(objectIcon.getX() + objectIcon.getWidth() + 5, objectIcon.getY() + 10);

        timeText = new AVTextObject(Assets.multiplayerFont, "lol");
        timeText.setScale(.8f);
        timeText.setPosition(timeIcon.getX() + timeIcon.getWidth() + 5, timeIcon.getY() + 10);

        totalTime = new AVTextObject(Assets.multiplayerFont, "lol");
        totalTime.setScale(.8f);
        totalTime.setPosition(targetTimeIcon.getX() + targetTimeIcon.getWidth() + 5, targetTimeIcon.getY() + 10);
        totalScore = new AVTextObject(Assets.multiplayerFont, "TOTES AMAZEBALLS");
        totalScore.setPosition(-totalScore.getWidth() / 2, pointsBarBack.getY());


        checkScores = new CheckScores();

    }

    /**
     * Delegates to the CheckScores instance created in the constructor.
     */
    public float getTargetTime() {
        return checkScores.getTarget();

    }

    /**
     * Mutates several Settings fields and saves challenges and scores, so calling it twice for one
     * completion would count the level twice in multiplayerLevelCount.
     */
    public void show(Entity main, Game game, UnlockTruck unlockTruck, GenericPopup popup, MultiplayerPopup multiPop) {

        game.getBase().showLevelCompleteRateQuestion("Zombie Truck", "com.sytera.zombietruck");
        // Pins the buttons to the bottom of the screen, raised by the current advert height;
        // update() repeats this every frame so they follow changes in that height.
        playButton.setPosition(retryButton.getX() + playButton.getWidth() + 200, -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        retryButton.setPosition(retryButton.getX(), -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelSelect.setPosition(levelSelect.getX(), -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());

        Settings.multiplayerLevelCount++;

        main.addChild(back);
        main.addChild(title);
        main.addChild(playButton);
        main.addChild(retryButton);
        main.addChild(levelSelect);
        main.addChild(zombieIcon);
        main.addChild(objectIcon);
        main.addChild(timeIcon);
        main.addChild(targetTimeIcon);
        main.addChild(pointsBarBack);
        main.addChild(pointsBarGreen);
        main.addChild(pointsBarShine);
        main.addChild(pointsBarOverlay);
        main.addChild(zombieText);
        main.addChild(personalBest);
        main.addChild(objectText);
        main.addChild(timeText);
        main.addChild(totalTime);
        main.addChild(totalScore);


        // levelsDone is indexed [pack - 1][level - 1], so pack and level are 1-based here, and
        // only a level's first completion can trigger a pack unlock.
        if (Settings.levelsDone[Settings.pack - 1][Settings.level - 1] == false) {
            Settings.levelsDone[Settings.pack - 1][Settings.level - 1] = true;
            // Because && binds tighter than ||, the packsUnlocked test applies only to pack 4, and
            // packs 1 and 2 always enter. The loop assumes 10 levels per pack.
            if (Settings.pack == 1 || Settings.pack == 2 || Settings.pack == 4 && Settings.packsUnlocked[Settings.pack] == false) {
                boolean allDone = true;
                for (int i = 0; i < 10; i++)
                    if (Settings.levelsDone[Settings.pack - 1][i] == false)
                        allDone = false;
                // A full pack 1 or 2 unlocks the next pack directly. A full pack 4 sets checkPack5
                // instead, which forces the score below to be stored and lets the 3750-point
                // pack-5 test run.
                if (allDone == true && Settings.pack != 4)
                    Settings.packUnlocked = Settings.pack + 1;
                else if (allDone == true)
                    checkPack5 = true;
            }
        }

        zombies = Settings.zombiesHit;
        // levelTime is in milliseconds; for example, 12500 becomes 12.5 seconds for the time
        // counter.
        time = (float) Settings.levelTime / 1000;
        objects = Settings.smashablesHit;

        zombieText.setText(checkScores.getZombiesHit(0));

        float timeDiff;
        // personalBest is indexed [level - 1][pack - 1], the reverse order of levelsDone. This
        // keeps the smaller of the stored best and this run: best 15000 and time 12000 give 12000,
        // while a stored 0 (no best yet) gives 0, and that 0 is replaced at the next check.
        if (Settings.levelTime > Settings.personalBest[Settings.level - 1][Settings.pack - 1])
            timeDiff = Settings.personalBest[Settings.level - 1][Settings.pack - 1];
        else
            timeDiff = Settings.levelTime;

        // If an existing best was not beaten, the personal-best text stops cycling colours.
        if (Settings.levelTime >= Settings.personalBest[Settings.level - 1][Settings.pack - 1] && Settings.personalBest[Settings.level - 1][Settings.pack - 1] != 0)
        {

            personalBest.setMultiColour(false);
        }

        // A stored best of 0 means none was recorded, so this run's time becomes the best.
        if (timeDiff == 0)
            timeDiff = Settings.levelTime;


        game.getBase().savePersonalBest(timeDiff);
        // Shown in seconds, so 12000 ms reads as "Personal Best: 12.0".
        personalBest.setText("Personal Best: " + timeDiff / 1000.0f);
        personalBest.setScale(0.7f);
        // Centred over the bar using the scaled width, because the scale was just set to 0.7.
        personalBest.setPosition(pointsBarBack.getX() + pointsBarBack.getWidth() / 2 - personalBest.getWidth() * personalBest.scaleX / 2, pointsBarBack.getY() + 45);

        // The readouts start at zero and update() counts them up to the stored totals.
        objectText.setText(checkScores.getObjectsHit(0));
        timeText.setText(checkScores.getTime(0.0f));
        totalTime.setText(checkScores.getTargetTime());

        score = checkScores.checkScore((int) Settings.levelTime, Settings.zombiesHit, Settings.smashablesHit);

        // Read before the new score is written at the next lines. Each unlock below requires this
        // earlier total to be under its threshold and a fresh getTotalPoints() call to reach it.
        // checkPack5 skips the earlier-total condition for pack 5, and pack 4 also needs
        // MultiplayerWithFriends of at least 2.
        int totalPackScore = PackChallengeCheck.getTotalPoints();
        // Only a score above the level's stored score, or the pack-4 completion case, is written
        // back.
        if (score > Settings.levelScores[Settings.pack - 1][Settings.level - 1] || checkPack5) {
            Settings.levelScores[Settings.pack - 1][Settings.level - 1] = score;

            if (totalPackScore < 3750 || checkPack5) {
                if (!Settings.packsUnlocked[4] && PackChallengeCheck.getTotalPoints() >= 3750) {
                    Settings.packUnlocked = 5;
                }
            }
            if (totalPackScore < 2500) {
                if (!Settings.packsUnlocked[3] && PackChallengeCheck.getTotalPoints() >= 2500) {
                    if (PackChallengeCheck.MultiplayerWithFriends >= 2) {
                        Settings.packUnlocked = 4;
                    }
                }

            }

        }

        // Starts at "0/100"; update() counts the text up to the real score once the time counter
        // finishes.
        totalScore.setText("0" + "/100");

        totalScore.setPosition(title.getX() + title.getWidth() / 2 - totalScore.getWidth() / 2, pointsBarBack.getY());
        scaleTo = score;

        pointsBarGreen.setScaleX(0.0f);

        // The bar's full scale, (bar width - 10) / 100 per point, is multiplied by the score. For
        // example, a 410-wide bar and a score of 75 give 4 * 75 = 300.
        barScale = (pointsBarBack.getWidth() - 10) / 100;
        barScale *= score;

        // The checks that follow overwrite truckUnlocked in turn, so the last one that passes
        // decides the truck. For example, crushed200 overrides doneInAir. The under-10 check runs
        // only when levelTime is at most 10000 ms.
        int truckCheck = ChallengeCheck.checkPackScore(Settings.pack);
        if (truckCheck != 0) {
            truckUnlocked = truckCheck;
        }

        if (ChallengeCheck.levelsCompleted()) {
            truckUnlocked = 1;
        }

        if (ChallengeCheck.doneBackFlips()) {
            truckUnlocked = 3;
        }

        if (ChallengeCheck.doneInAir()) {
            truckUnlocked = 5;
        }

        if (ChallengeCheck.crushed200()) {
            truckUnlocked = 4;
        }

        if (Settings.levelTime <= 10000) {
            if (ChallengeCheck.doneInUnder10()) {
                truckUnlocked = 3;
            }
        }

        // This if-else chain shows at most one follow-up. A truck unlock has priority, then the
        // multiplayer unlock, then the super-truck or kids-mode popup after 4 or more deaths
        // (split at a score of 60), then the multiplayer prompt every 10 levels. Each popup branch
        // first removes the "levelComplete1" dynamic ad.
        if (truckUnlocked != -1) {
            unlockTruck.show(main, truckUnlocked);
            game.getBase().saveTrucksOwned();
            game.getBase().removeDynamicAd("levelComplete1");

        } else if (!Settings.isMultiplayer && PackChallengeCheck.getTotalPoints() >= 300 && Settings.multiplayerUnlocked == false) {
            Settings.multiplayerUnlocked = true;
            game.getBase().removeDynamicAd("levelComplete1");
            multiPop.show(main, MultiplayerPopup.MULTIPLAYER_UNLOCKED);
        } else if (!Settings.isMultiplayer && Settings.levelDeaths >= 4 && score > 60) {
            game.getBase().removeDynamicAd("levelComplete1");
            popup.show(main, GenericPopup.SUPER_TRUCK);
        } else if (!Settings.isMultiplayer && Settings.levelDeaths >= 4 && score <= 60) {
            game.getBase().removeDynamicAd("levelComplete1");
            popup.show(main, GenericPopup.KIDS_MODE);
        } else if (!Settings.multiplayerGamePlayed && Settings.multiplayerUnlocked && Settings.multiplayerLevelCount >= 10) {
            Settings.multiplayerLevelCount = 0;
            game.getBase().removeDynamicAd("levelComplete1");
            popup.show(main, GenericPopup.PLAY_MULTIPLAYER);

        } else if (!adShown) {
            adShown = true;
            if (game.getBase().getNumberOfOpens() == 0)
                game.getBase().showLevelCompleteAdvert("fullScreen1", new int[]{8});
            else
                game.getBase().showLevelCompleteAdvert("fullScreen1", new int[]{3});
        }


        // levelDeaths is cleared only after it has been used to choose a popup above.
        Settings.levelDeaths = 0;
        game.getBase().saveChallenges();
        game.getBase().saveScore();
    }

    /**
     * Repeats the truck-unlock branch of show() for a caller that already knows the truck id; -1
     * means no truck and does nothing.
     */
    public void showTruck(int truck, UnlockTruck unlockTruck, Game game, Entity main) {
        if (truck != -1) {
            unlockTruck.show(main, truck);
            game.getBase().saveTrucksOwned();
            game.getBase().removeDynamicAd("levelComplete1");
        }

    }

    public void update(float deltaTime, Game game) {
        // Re-pins the buttons each frame, using the same formula as show(), so they track the
        // advert height.
        playButton.setPosition(retryButton.getX() + playButton.getWidth() + 200, -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        retryButton.setPosition(retryButton.getX(), -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());
        levelSelect.setPosition(levelSelect.getX(), -Game.getScreenHeight() / 2 + game.getBase().getAdvertHeight());

        personalBest.update(deltaTime);
        // updateBar becomes true only once the time counter finishes below, so the bar waits for
        // the readouts. The bar and score step a fixed 1/60 of their target per call, not scaled
        // by deltaTime. A score of 75 therefore adds 1.25 per call and finishes after 60 calls,
        // while a score of 0 shows "0/100" at once.
        if (updateBar) {
            // Overshoot on the last step is clamped back to barScale.
            if (pointsBarGreen.getScaleX() < barScale) {
                pointsBarGreen.setScaleX(pointsBarGreen.getScaleX() + (barScale / 60));
            } else {
                pointsBarGreen.setScaleX(barScale);
            }
            if (scoreCount < score) {
                scoreCount += ((float) score / 60);
                totalScore.setText((int) scoreCount + "/100");
                totalScore.setPosition(pointsBarBack.getX() + pointsBarBack.getWidth() / 2 - totalScore.getWidth() * totalScore.scaleX / 2, pointsBarBack.getY());
            } else {
                totalScore.setText(score + "/100");
            }

        }

        // deltaTime comes in frames (GameScreen passes deltaTime * 60), so each counter grows by
        // total/60 a frame and reaches its total in one second. A total of 0 goes straight to the
        // else branch.
        if (zombieCount < zombies) {
            zombieCount += (zombies / 60) * deltaTime;
            zombieText.setText(checkScores.getZombiesHit((int) zombieCount));
        } else {
            zombieText.setText(checkScores.getZombiesHit((int) zombies));
        }

        if (objectCount < objects) {
            objectCount += (objects / 60) * deltaTime;
            objectText.setText(checkScores.getObjectsHit((int) objectCount));
        } else {
            objectText.setText(checkScores.getObjectsHit((int) objects));
        }

        if (timeCount < time) {
            timeCount += (time / 60) * deltaTime;
            timeText.setText(checkScores.getTime(timeCount));
        } else {
            timeText.setText(checkScores.getTime(time));
            // Reached immediately when the time total is 0, so the bar can start on the first
            // update.
            updateBar = true;
        }
    }

    /**
     * Every button is tested with the same point; nothing here stops after the first match.
     */
    public void touch(float x, float y) {
        playButton.buttonContains(x, y);
        retryButton.buttonContains(x, y);
        levelSelect.buttonContains(x, y);
    }

    public AVSprite getPlayButton() {
        return playButton;
    }

    public AVSprite getRetryButton() {
        return retryButton;
    }

    public AVSprite getLevelSelectButton() {
        return levelSelect;
    }

    /**
     * Returns (H/2 + 57) / (H - 128) for screen height H; for example, H = 800 gives 457 / 672 ≈
     * 0.68. At H = 128 the float division by zero yields infinity.
     */
    public float getAdvertHeightValue() {
        float height = Game.getScreenHeight() - 128;
        float offset = Game.getScreenHeight() / 2 + 64 - 7;

        return offset / height;
    }
}
