/*
 * Runs the settings menu. It offers two on/off toggles, for physics effects and particle effects,
 * and two drag sliders, for music and sound effect volume, all drawn as children of one root
 * entity over a background. Each toggle is a pair of sprites stacked at the same spot, and only
 * the one matching the current Settings flag is visible. Each slider is four stacked sprites: a
 * back bar, a green fill whose X scale serves as the filled length, a shine and a border. update
 * handles held touches, which drag the sliders and press the buttons, and releases, which flip
 * toggles and click. Leaving through the back key saves options before returning to the title
 * screen.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class SettingsScreen extends Screen {

    private final BackgroundRenderer renderer;
    private final Entity main;
    private final Vector3 touchPoint;
    private final AVSprite physicsOn;
    private final AVSprite physicsOff;
    private final AVSprite particlesOn;
    private final AVSprite particlesOff;
    private final AVSprite pointsBarBack;
    private final AVSprite pointsBarGreen;
    private final AVSprite pointsBarShine;
    private final AVSprite pointsBarOverlay;
    private final AVSprite pointsBarBack2;
    private final AVSprite pointsBarGreen2;
    private final AVSprite pointsBarShine2;
    private final AVSprite pointsBarOverlay2;
    private boolean touching;

    public SettingsScreen(final Game game) {
        super(game);

        game.getSoundPlayer().startBGM(0);

        game.getBase().showAdvert();
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);
        renderer = new BackgroundRenderer(Assets.levelBack
                .getTextureRegion("levelback"));

        main = new Entity();
        touchPoint = new Vector3();

        final AVSprite backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
        main.addChild(backPanel);
        backPanel.setPosition(-backPanel.getWidth() / 2, Game.getScreenHeight() / 2 - backPanel.getHeight() - 10);

        final AVSprite title = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0008_SETTINGS"));
        title.setPosition(-title.getWidth() / 2, backPanel.getY() + backPanel.getHeight() - title.getHeight() - 10);
        main.addChild(title);

        final AVSprite music = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0007_MUSIC"));
        music.setPosition(-music.getWidth() / 2, backPanel.getY() + 320);
        main.addChild(music);

        final AVSprite sfx = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0006_SFX"));
        sfx.setPosition(-sfx.getWidth() / 2, backPanel.getY() + 240);
        main.addChild(sfx);

        final AVSprite physics = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0005_Physics-Effects-ON_OFF"));
        // The physics label sits 70 units left of center and the particles label 70 units right,
        // mirrored around the x = 0 center line.
        physics.setPosition(-70 - physics.getWidth(), backPanel.getY() + 150);
        main.addChild(physics);

        final AVSprite particles = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0004_Particle-Effects-ON_OFF"));
        particles.setPosition(70, backPanel.getY() + 150);
        main.addChild(particles);

        // The on and off sprites share the same position, so only visibility decides which one is
        // seen. The two toggles mirror each other 100 units either side of center.
        physicsOn = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0001_Shape-1"));
        physicsOn.setPosition(-100 - physicsOn.getWidth(), backPanel.getY() + 60);
        main.addChild(physicsOn);

        physicsOff = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0000_Layer-7"));
        physicsOff.setPosition(-100 - physicsOff.getWidth(), backPanel.getY() + 60);
        main.addChild(physicsOff);

        particlesOn = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0001_Shape-1"));
        particlesOn.setPosition(100, backPanel.getY() + 60);
        main.addChild(particlesOn);

        particlesOff = new AVSprite(Assets.packSelect.getTextureRegion("setting-asset_0000_Layer-7"));
        particlesOff.setPosition(100, backPanel.getY() + 60);
        main.addChild(particlesOff);

        // Makes the visible sprite of each pair match the stored flag when the screen opens.
        if (Settings.physics) {
            physicsOff.visible = false;
            physicsOn.visible = true;
        } else {
            physicsOff.visible = true;
            physicsOn.visible = false;
        }

        if (Settings.particles) {
            particlesOff.visible = false;
            particlesOn.visible = true;
        } else {
            particlesOff.visible = true;
            particlesOn.visible = false;
        }

        pointsBarBack = new AVSprite(Assets.shop
                .getTextureRegion("setting-asset_0003_Rounded-Rectangle-1-copy"));
        pointsBarBack.setPosition(-pointsBarBack.getWidth() / 2, backPanel.getY() + 280);
        main.addChild(pointsBarBack);

        pointsBarGreen = new AVSprite(Assets.shop
                .getTextureRegion("setting-asset_0002_Rounded-Rectangle-2-copy"));
        main.addChild(pointsBarGreen);
        pointsBarGreen.setPosition(pointsBarBack.getX() + 5,
                pointsBarBack.getY() + 4);

        // The fill starts at the usable bar length times the stored volume. The usable length is
        // the back width minus 9. For example, with a back width of 209 and a volume of 0.5, the
        // scale is 100.
        pointsBarGreen.setScaleX((pointsBarBack.getWidth() - (9)) * Settings.musicVolume);

        pointsBarShine = new AVSprite(
                Assets.shop.getTextureRegion("shine"));
        main.addChild(pointsBarShine);
        pointsBarShine.setPosition(pointsBarBack.getX() + 6,
                pointsBarBack.getY() + 3);

        pointsBarOverlay = new AVSprite(
                Assets.shop.getTextureRegion("GREEN-BAR_0000_bar-border-mask"));
        main.addChild(pointsBarOverlay);
        pointsBarOverlay.setPosition(pointsBarBack.getX(),
                pointsBarBack.getY() + 00);

        pointsBarBack2 = new AVSprite(Assets.shop
                .getTextureRegion("setting-asset_0003_Rounded-Rectangle-1-copy"));
        pointsBarBack2.setPosition(-pointsBarBack2.getWidth() / 2, backPanel.getY() + 200);
        main.addChild(pointsBarBack2);

        pointsBarGreen2 = new AVSprite(Assets.shop
                .getTextureRegion("setting-asset_0002_Rounded-Rectangle-2-copy"));
        main.addChild(pointsBarGreen2);
        pointsBarGreen2.setPosition(pointsBarBack2.getX() + 5,
                pointsBarBack2.getY() + 4);

        pointsBarGreen2.setScaleX((pointsBarBack2.getWidth() - (9)) * Settings.soundEffectsVolume);

        pointsBarShine2 = new AVSprite(
                Assets.shop.getTextureRegion("shine"));
        main.addChild(pointsBarShine2);
        pointsBarShine2.setPosition(pointsBarBack2.getX() + 6,
                pointsBarBack2.getY() + 3);

        pointsBarOverlay2 = new AVSprite(
                Assets.shop.getTextureRegion("GREEN-BAR_0000_bar-border-mask"));
        main.addChild(pointsBarOverlay2);
        pointsBarOverlay2.setPosition(pointsBarBack2.getX(),
                pointsBarBack2.getY() + 00);
    }

    @Override
    public void update(final float deltaTime) {
        // Each held frame re-maps the touch into world space and feeds it to every toggle sprite,
        // so the sprite under the finger can show its pressed state.
        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input
                    .getY(), 0));
            touching = true;
            particlesOn.buttonContains(touchPoint.x, touchPoint.y);
            particlesOff.buttonContains(touchPoint.x, touchPoint.y);
            physicsOn.buttonContains(touchPoint.x, touchPoint.y);
            physicsOff.buttonContains(touchPoint.x, touchPoint.y);

            if (pointsBarBack.contains(touchPoint.x, touchPoint.y)) {
                // The fill length is the distance of the touch from a point 8 units inside the
                // bar's left edge. A touch left of that point sets zero instead of a negative
                // scale.
                if ((touchPoint.x - (pointsBarBack.getX() + 8)) > 0)
                    pointsBarGreen.setScaleX((touchPoint.x - (pointsBarBack
                            .getX() + 8)));
                else {
                    pointsBarGreen.setScaleX(0);
                }

                // The fill length is turned back into a 0-based fraction of the usable length. For
                // example, with the bar at x = -100 and width 209, a touch at x = 0 gives a scale
                // of 92 and a volume of 92 / 200 = 0.46.
                game.getSoundPlayer().setMusicVolume(pointsBarGreen.getScaleX() / (pointsBarBack.getWidth() - 9));
            }

            if (pointsBarBack2.contains(touchPoint.x, touchPoint.y)) {
                if ((touchPoint.x - (pointsBarBack2.getX() + 8)) > 0)
                    pointsBarGreen2.setScaleX((touchPoint.x - (pointsBarBack2
                            .getX() + 8)));
                else {
                    pointsBarGreen2.setScaleX(0);
                }
                // Applies the same mapping to the sound effects bar. That bar is laid out 80 units
                // below the music bar, so a touch can move only one slider at a time.
                game.getSoundPlayer().setSfxVolume(pointsBarGreen2.getScaleX() / (pointsBarBack2.getWidth() - 9));
            }

        } else if (touching) {
            touching = false;

            // Only the on sprite's bounds decide whether the toggle was hit, which works because
            // both sprites occupy the same spot. The off sprite gets the release call too, and the
            // flag and visibility then flip together.
            if (particlesOn.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                particlesOff.buttonPullOffContains(touchPoint.x, touchPoint.y);
                if (Settings.particles) {
                    particlesOff.visible = true;
                    particlesOn.visible = false;
                    Settings.particles = false;
                } else {
                    particlesOff.visible = false;
                    particlesOn.visible = true;
                    Settings.particles = true;
                }
            }

            // The physics toggle follows the same pattern as the particles toggle above.
            if (physicsOn.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                physicsOff.buttonPullOffContains(touchPoint.x, touchPoint.y);
                if (Settings.physics) {
                    physicsOff.visible = true;
                    physicsOn.visible = false;
                    Settings.physics = false;
                } else {
                    physicsOff.visible = false;
                    physicsOn.visible = true;
                    Settings.physics = true;
                }
            }
            // Releasing over either slider plays a click at the volume just set, as audible
            // feedback for the new level.
            if (pointsBarBack.contains(touchPoint.x, touchPoint.y)) {
                game.getSoundPlayer().playSound(SoundIndex.CLICK);
            }

            if (pointsBarBack2.contains(touchPoint.x, touchPoint.y)) {
                game.getSoundPlayer().playSound(SoundIndex.CLICK);
            }
        }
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
        // Saving options happens before the screen switch, so toggle and volume changes are stored
        // on leaving this screen.
        game.getBase().saveOptions();
        game.setScreen(new TitleScreen(game));
    }

}
