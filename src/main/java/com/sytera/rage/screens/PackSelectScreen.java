/*
 * Runs the pack selection menu: a snapping horizontal scroll view holds eight pack items, with a
 * back button, a shop button and a score label on top, all children of one root entity drawn over
 * a background. The constructor starts menu music, shows the advert and chooses which item starts
 * in focus. Each frame, update reads touch input in three phases: press, hold and release. While
 * the level unlock popup is showing, touches go to the popup instead of the scroll view and
 * buttons. After input, update refreshes the score label for the focused item. Every way out
 * clears Settings.packUnlocked and hides the advert.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.LevelUnlockPopup;
import com.sytera.rage.menuentities.PackSelectItem;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class PackSelectScreen extends Screen {

    public BackgroundRenderer renderer;
    private final Entity main;
    private final AVSprite backPanel;
    private final AVSprite subtitle;

    private final Vector3 touchPoint;
    private final AVScrollView areas;
    private final AVSprite backButton;
    private final AVSprite shopButton;
    private final AVTextObject score;
    LevelUnlockPopup levelUnlock;
    private boolean touching;
    private int touchX, touchY;

    public PackSelectScreen(Game game) {
        // The focus position defaults to the stored pack minus one; the other constructor adds one
        // back, so with Settings.pack = 3 and no pending unlock, item 3 starts in focus.
        this(game, Settings.pack - 1);
    }

    public PackSelectScreen(Game game, int pos) {
        super(game);

        game.getSoundPlayer().startBGM(0);

        game.getBase().showAdvert();
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);
        renderer = new BackgroundRenderer(Assets.levelBack
                .getTextureRegion("levelback"));

        main = new Entity();

        backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
        main.addChild(backPanel);
        backPanel.setPosition(-backPanel.getWidth() / 2, Game.getScreenHeight() / 2 - backPanel.getHeight() - 5);

        subtitle = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_38"));
        main.addChild(subtitle);
        subtitle.setPosition(-subtitle.getWidth() / 2, Game.getScreenHeight() / 2 - subtitle.getHeight() - 5);

        touchPoint = new Vector3();

        areas = new AVScrollView(335, 0);
        areas.setSnapTo(true);

        final Entity areaHolder = new Entity();
        areaHolder.setPosition(-91, -105);
        main.addChild(areaHolder);

        areaHolder.addChild(areas);

        levelUnlock = new LevelUnlockPopup();

        // Items are created with indices 0 to 7. All of them share the root entity and the same
        // unlock popup, so any item can open the popup over the whole screen.
        for (int i = 0; i < 8; i++) {
            areas.addPackSelectItem(new PackSelectItem(i, main, levelUnlock));
        }

        backButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0000_Layer-2"));
        main.addChild(backButton);
        backButton.setPosition(-Game.getScreenWidth() / 2 + 10, Game.getScreenHeight() / 2 - 5 - backButton.getHeight());

        shopButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0002_Layer-4"));
        main.addChild(shopButton);
        shopButton.setPosition(Game.getScreenWidth() / 2 - 10 - shopButton.getWidth(), Game.getScreenHeight() / 2 - 5 - shopButton.getHeight());

        // A pending unlock (anything other than -1) takes priority over the requested position
        // when choosing the starting item.
        areas.setNearest((Settings.packUnlocked != -1 ? Settings.packUnlocked : pos + 1));

        score = new AVTextObject(Assets.multiplayerFont, "0/1000");
        main.addChild(score);
        score.setPosition(-score.getWidth() / 2, backPanel.getY() + 45);
    }


    @Override
    public void update(final float deltaTime) {
        // justTouched is true only on the first frame of a press, so the hold branch does not run
        // on that frame. The buttons first get buttonContains one frame after the press.
        if (Gdx.input.justTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input
                    .getY(), 0));
            touching = true;
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            // While the popup is up, the first touch frame is ignored, and hold and release frames
            // are routed to the popup.
            if (!levelUnlock.showing)
                areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY,
                        game);
        } else if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input
                    .getY(), 0));

            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;

            if (!levelUnlock.showing) {
                areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, game);

                backButton.buttonContains(touchPoint.x, touchPoint.y);

                shopButton.buttonContains(touchPoint.x, touchPoint.y);
            } else {
                levelUnlock.pressDown(touchPoint.x, touchPoint.y);
            }
        } else if (touching) {
            touching = false;
            if (!levelUnlock.showing) {
                if (backButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                    game.getBase().hideAdvert();
                    // Clearing the pending unlock stops the next visit to this screen from jumping
                    // back to that pack.
                    Settings.packUnlocked = -1;
                    game.setScreen(new TitleScreen(game));
                } else if (shopButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                    Settings.screenFrom = "packSelect";
                    game.getBase().hideAdvert();
                    Settings.packUnlocked = -1;
                    game.setScreen(new TruckSelectScreen(game));
                } else {

                    // The scroll view gets the release only when it did not land on the back or
                    // shop button, so a tap on a button never also selects a pack.
                    areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY,
                            game);
                }
            } else {
                levelUnlock.pressUp(touchPoint.x, touchPoint.y, game, main);
            }
        }

        areas.update(deltaTime);

        // The label shows the focused item's total out of 1000. The item index is shifted down by
        // one to get the score row: with nearest = 1 it sums levelScores[0].
        score.setText(getTotalScore(areas.getNearest() - 1) + "/1000");
        score.setPosition(-score.getWidth() / 2, backPanel.getY() + 45);
        // The first and last items (0 and 7) have no score row, so the label is hidden for them.
        if (areas.getNearest() != 0 && areas.getNearest() != 7) {
            score.visible = true;
        } else {
            score.visible = false;
        }
    }

    /**
     * Sums the ten level scores of one pack row. Any pos outside 0 to 5 returns 0, so the
     * out-of-range rows -1 and 6 never index the array.
     */
    public int getTotalScore(int pos) {
        int totalScore = 0;
        if (pos >= 0 && pos < 6) {
            for (int i = 0; i < 10; i++) {
                totalScore += Settings.levelScores[pos][i];
            }
        }
        return totalScore;
    }

    @Override
    public void present(final float deltaTime) {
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
        // The device back button leaves the same way as the on-screen back button: it clears the
        // pending unlock, hides the advert and opens the title screen.
        Settings.packUnlocked = -1;
        game.getBase().hideAdvert();
        game.setScreen(new TitleScreen(game));
    }

}
