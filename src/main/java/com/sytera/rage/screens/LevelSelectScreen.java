/*
 * Builds the level-select menu for the current pack: a title, a grid of ten level icons, back and
 * shop buttons, and score labels, all attached to one Entity that BackgroundRenderer draws each
 * frame. Icon unlocking and score display read the shared Settings arrays indexed by Settings.pack
 * - 1, so pack must be 1 or more before this screen is built. update() follows a
 * press-then-release pattern: while a finger is down it only tests buttons, and on the first frame
 * after release it acts on the button under the last touch point. A released level resets per-run
 * Settings flags and switches to GameScreen.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class LevelSelectScreen extends Screen {


    /**
     * Level icons indexed by level number minus one; filled two rows at a time in the constructor.
     */
    private final AVSprite[] lvl;
    private final AVSprite back;
    private final AVSprite shop;
    private final BackgroundRenderer renderer;
    private final Entity main;
    private final Vector3 touchPoint;
    private final AVTextObject[] scores;
    /**
     * True while a touch was seen last frame, so the release frame can be detected once.
     */
    private boolean touching;

    public LevelSelectScreen(final Game game) {
        super(game);

        // Starts the first background track.
        game.getSoundPlayer().startBGM(0);

        game.getBase().showAdvert();
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);

        renderer = new BackgroundRenderer(Assets.levelBack.getTextureRegion("levelback"));

        main = new Entity();
        touchPoint = new Vector3();


        final AVSprite title = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_54"));
        title.setPosition(-title.getWidth() / 2f, Game.getScreenHeight() / 2 - title.getHeight() - 5);
        main.addChild(title);

        lvl = new AVSprite[10];

        // Horizontal positions in multiples of icon width, one per column; the columns are 1.1
        // widths apart.
        float[] offset = {-2.7f, -1.6f, -0.5f, 0.6f, 1.7f};

        // two rows of five level icons
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 5; i++) {

                // j * 10 / 2 is j * 5, so row 0 yields levels 1-5 and row 1 yields 6-10; for
                // example j = 1, i = 2 gives num 8.
                int num = (i + j * 10 / 2) + 1;

                // Region names are zero-padded to two digits: level 8 uses "level-select-icon_08",
                // level 10 uses "level-select-icon_10".
                if (num < 10) {
                    lvl[num - 1] = new AVSprite(Assets.titleSheet.getTextureRegion(
                            "level-select-icon_0" + num));
                } else {
                    lvl[num - 1] = new AVSprite(Assets.titleSheet.getTextureRegion(
                            "level-select-icon_" + num));
                }
                // Row 0 sits at y 20; row 1 sits one icon height lower plus 10, using the matching
                // row-0 icon's height.
                lvl[num - 1].setPosition(offset[i] * lvl[num - 1].getWidth(), j == 0 ? 20 : -lvl[i].getHeight() + 10);
                // Greys out an icon when it is not level 1, the previous level in this pack is not
                // done, and the pack is not fully unlocked; update() uses the same test to decide
                // which icons respond.
                if (num - 1 != 0 && !Settings.levelsDone[Settings.pack - 1][num - 2] && !Settings.packsUnlocked[Settings.pack - 1]) {
                    lvl[num - 1].setTint(0.5f, 0.5f, 0.5f, 1.0f);
                }


                main.addChild(lvl[num - 1]);
            }
        }


        back = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0000_Layer-2"));
        main.addChild(back);
        back.setPosition(-Game.getScreenWidth() / 2 + 10, Game.getScreenHeight() / 2 - 5 - back.getHeight());

        shop = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0002_Layer-4"));
        main.addChild(shop);
        shop.setPosition(Game.getScreenWidth() / 2 - 10 - shop.getWidth(), Game.getScreenHeight() / 2 - 5 - shop.getHeight());

        scores = new AVTextObject[10];

        for (int i = 0; i < 10; i++) {

            scores[i] = new AVTextObject(Assets.multiplayerFont,
                    Settings.levelScores[Settings.pack - 1][i] + "/" + 100);
            scores[i].setScale(0.7f, 0.7f);
            // Centres the label under its icon using the scaled width, since the 0.7 scale is not
            // reflected in getWidth().
            scores[i].setPosition(lvl[i].getX() + lvl[i].getWidth()
                    / 2f - scores[i].getWidth() * 0.7f / 2f, lvl[i].getY());

            // Only completed levels get their score label attached; the others are built but never
            // drawn.
            if (Settings.levelsDone[Settings.pack - 1][i]) {
                main.addChild(scores[i]);
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        if (Gdx.input.isTouched()) {

            // Converts screen pixels into the renderer camera's world coordinates, which is the
            // space the sprites are positioned in.
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            for (int i = 0; i < lvl.length; i++) {
                // A locked level is skipped entirely, so it cannot be pressed.
                if (i == 0 || Settings.levelsDone[Settings.pack - 1][i - 1] || Settings.packsUnlocked[Settings.pack - 1]) {
                    if (lvl[i] != null) {
                        lvl[i].buttonContains(touchPoint.x, touchPoint.y);
                    }
                }
            }
            
            back.buttonContains(touchPoint.x, touchPoint.y);
            shop.buttonContains(touchPoint.x, touchPoint.y);
        } else if (touching) {

            touching = false;

            for (int i = 0; i < lvl.length; i++) {
                if (i == 0 || Settings.levelsDone[Settings.pack - 1][i - 1] || Settings.packsUnlocked[Settings.pack - 1]) {
                    if (lvl[i] != null) {
                        if (lvl[i].buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                            // Resets per-run state so the new game starts without data left over
                            // from a previous run or from multiplayer.
                            Settings.level = i + 1;

                            Settings.zombiesHitArray.clear();
                            Settings.smashableHitArray.clear();
                            Settings.checkpointPassed = false;
                            Settings.isMultiplayer = false;
                            Settings.replayingGhosts = false;
                            Settings.replyingToChallenge = false;
                            Settings.postingAChallenge = false;
                            // Level 1 of the first pack goes through the tutorial screen; all
                            // other levels show the loading screen.
                            if (Settings.level == 1 && Settings.pack <= 1) game.getBase().showTutorialScreen();
                            else game.getBase().showLoadingScreen();

                            game.getBase().hideAdvert();

                            game.setScreen(new GameScreen(game));
                            // Returns straight after changing screen so no other button is
                            // processed from this same release.
                            return;
                        }
                    }
                }
            }

            if (back.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                game.getBase().hideAdvert();

                game.setScreen(new PackSelectScreen(game));
                return;
            } else if (shop.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                // Tells the truck screen which screen to return to.
                Settings.screenFrom = "levelSelect";
                game.getBase().hideAdvert();

                game.setScreen(new TruckSelectScreen(game));
                return;
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        renderer.render(main);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        renderer.dispose();
    }

    @Override
    public void backPressed() {
        // The hardware back key goes to the pack selection screen, the same place as the on-screen
        // back button.
        game.setScreen(new PackSelectScreen(game));
    }
}
